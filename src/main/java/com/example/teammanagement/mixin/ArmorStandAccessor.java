package com.example.teammanagement.mixin;

import net.minecraft.world.entity.decoration.ArmorStand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Opens ArmorStand's private setMarker(boolean), so the suppression stands can be made markers.
 */
@Mixin(ArmorStand.class)
public interface ArmorStandAccessor {
    /**
     * The teammanagement$ prefix keeps the added method from clashing with ArmorStand's own
     * members.
     */
    @Invoker("setMarker")
    void teammanagement$setMarker(boolean marker);
}
