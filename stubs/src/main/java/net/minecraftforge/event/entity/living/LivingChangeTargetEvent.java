// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingChangeTargetEvent: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

/** Posted when a mob picks a new target; cancelling keeps the old one. */
@Cancelable
public class LivingChangeTargetEvent extends LivingEvent {
    private final LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity newTarget) {
        super(entity);
        this.newTarget = newTarget;
    }

    /**
     * Lacks Forge's setNewTarget and getOriginalTarget.
     */
    public LivingEntity getNewTarget() {
        return newTarget;
    }
}
