// Stand-in for Pillager's Gun's com.scarasol.pillagers_gun.entity.goal.GunAttackGoal: not the real Pillager's Gun code; plain behaviour for the console host.
package com.scarasol.pillagers_gun.entity.goal;

import java.util.EnumSet;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * A gun attack for a mob with a live target. Each tick seeTime counts the ticks the target has
 * been seen (through the mob's sensing; 0 when not seen). In range and seen, the goal stops the
 * navigation and fires when attackDelay runs out (one hit on the target, then the delay restarts);
 * otherwise it moves toward the target.
 * <p>
 * The team mod's mixin hooks this class by name: canUse and requiresUpdateEveryTick under those
 * names, tick/canContinueToUse/stop under their SRG names, the PathNavigation m_26573_ and
 * moveTo(Entity, double) calls inside tick, and the fields mob, seeTime, attackRadiusSqr,
 * attackDelay and stopped.
 */
public class GunAttackGoal extends Goal {
    private static final int ATTACK_INTERVAL = 20;
    private static final float DAMAGE = 4.0F;

    private final Mob mob;
    private final double speedModifier;
    private float attackRadiusSqr;
    private int seeTime;
    private int attackDelay;
    private boolean stopped;

    public GunAttackGoal(Mob mob, double speedModifier, float attackRadius) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.attackRadiusSqr = attackRadius * attackRadius;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    private boolean hasLiveTarget() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_();
    }

    public boolean canUse() {
        return hasLiveTarget();
    }

    @Override
    public boolean m_8036_() {
        return canUse();
    }

    @Override
    public boolean m_8045_() {
        return hasLiveTarget();
    }

    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public boolean m_183429_() {
        return requiresUpdateEveryTick();
    }

    @Override
    public void m_8056_() {
        mob.m_21561_(true);
    }

    @Override
    public void m_8041_() {
        mob.m_21561_(false);
        seeTime = 0;
        attackDelay = 0;
        stopped = false;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) {
            return;
        }
        boolean seen = mob.m_21574_().m_148306_(target);
        seeTime = seen ? seeTime + 1 : 0;
        boolean inRange = mob.m_20280_(target) <= attackRadiusSqr;
        if (inRange && seen) {
            mob.m_21573_().m_26573_();
            stopped = true;
        } else {
            mob.m_21573_().moveTo(target, speedModifier);
            stopped = false;
        }
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (inRange && seen && --attackDelay <= 0) {
            System.out.println("[shot] " + mob.m_7755_().getString() + " -> " + target.m_7755_().getString());
            target.m_6469_(new DamageSource(mob), DAMAGE);
            attackDelay = ATTACK_INTERVAL;
        }
    }
}
