package com.example.teammanagement.registry;

import com.example.teammanagement.TeamManagementMod;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The mod's item register. No item is registered yet; the register is still attached to the mod
 * bus so items can be added here later.
 */
public final class ModItems {
    /**
     * Items added to this register take the TeamManagementMod.MOD_ID namespace.
     */
    public static final DeferredRegister<Item> REGISTER = DeferredRegister.create(ForgeRegistries.ITEMS, TeamManagementMod.MOD_ID);

    private ModItems() {}
}
