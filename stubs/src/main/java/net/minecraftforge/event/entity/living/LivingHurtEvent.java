// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingHurtEvent: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

/** Posted when an entity is about to take damage; the amount may be changed, cancelling prevents it. */
@Cancelable
public class LivingHurtEvent extends LivingEvent {
    private final DamageSource source;
    private float amount;

    public LivingHurtEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
        this.source = source;
        this.amount = amount;
    }

    public DamageSource getSource() {
        return source;
    }

    /**
     * Lacks Forge's setAmount, so the amount cannot change.
     */
    public float getAmount() {
        return amount;
    }

}
