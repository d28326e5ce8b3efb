// Stand-in for net.minecraft.world.entity.ai.goal.MeleeAttackGoal: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Moves to the target and hits it (3.0) when within 2 blocks, at most every 20 ticks. */
public class MeleeAttackGoal extends Goal {
    private final Mob mob;
    private final double speedModifier;
    private int ticksUntilNextAttack;

    /**
     * The third argument is ignored here, unlike Minecraft, where it affects when the goal may
     * continue.
     */
    public MeleeAttackGoal(Mob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity t = mob.m_5448_();
        return t != null && t.m_6084_();
    }

    @Override
    public void m_8056_() {
        mob.m_21561_(true);
        ticksUntilNextAttack = 0;
    }

    @Override
    public void m_8041_() {
        mob.m_21561_(false);
        mob.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        LivingEntity t = mob.m_5448_();
        if (t == null) return;
        mob.m_21563_().m_24960_(t, 30.0F, 30.0F);
        double distSqr = mob.m_20280_(t);
        if (distSqr > 1.0) mob.m_21573_().m_5624_(t, speedModifier); else mob.m_21573_().m_26573_();
        if (ticksUntilNextAttack > 0) ticksUntilNextAttack--;
        if (distSqr <= 4.0 && ticksUntilNextAttack <= 0) {
            ticksUntilNextAttack = 20;
            // The damage is fixed here, unlike Minecraft, where the hit uses the mob's attack
            // damage attribute.
            t.m_6469_(new DamageSource(mob), 3.0F);
        }
    }
}
