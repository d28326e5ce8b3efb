/*
 * A mob hit by a living attacker in the last 40 ticks, while DetectionUtil.isSeenBy(mob, attacker)
 * is false, flees once per hit. Start fixes an escape point 8 blocks straight away from the
 * attacker. Each tick the CoverGoal search runs with the configured flee settings, and the mob
 * heads for cover once found and for the escape point until then. The flight ends when the
 * attacker dies, after 100 ticks, on reaching cover, or when isSeenBy turns true.
 */
package com.example.teammanagement.ai;

import com.example.teammanagement.config.TeamConfig;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Local flee behaviour: a mob hurt by an attacker it cannot see runs for cover from it, or straight
 * away from it while no cover is found yet.
 */
public class FallbackFleeUnseenAttackerGoal extends CoverGoal {
    /** Only a hit within this many ticks starts the flight. */
    private static final int RECENT_HURT_TICKS = 40;
    private static final int MAX_FLEE_TICKS = 100;
    private static final double AWAY_DISTANCE = 8.0;

    private final double speed;
    private LivingEntity attacker;
    private Vec3 away;
    private int ticks;
    /** The hurt timestamp already fled from, so one hit starts one flight. */
    private int handledHurtTimestamp = Integer.MIN_VALUE;

    public FallbackFleeUnseenAttackerGoal(Mob mob, double speed) {
        super(mob);
        this.speed = speed;
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_9236_().m_5776_()) return false;
        LivingEntity a = mob.m_21188_();
        if (a == null || !a.m_6084_()) return false;
        int hurtTs = mob.m_21213_();
        if (hurtTs == handledHurtTimestamp) return false;
        // For example, a hit at tick 1000 passes at tick 1040 (gap 40) and fails at tick 1041 (gap
        // 41).
        if (mob.f_19797_ - hurtTs > RECENT_HURT_TICKS) return false;
        if (DetectionUtil.isSeenBy(mob, a)) return false;
        attacker = a;
        // The timestamp is stored only here, so a hit turned down by the isSeenBy check can still
        // start a flight on a later tick within the 40-tick window.
        handledHurtTimestamp = hurtTs;
        return true;
    }

    @Override
    public void m_8056_() {
        ticks = 0;
        beginCover(attacker.m_20182_());
        // The horizontal unit vector from threat to mob is scaled to 8: origin (0,64,0) and threat
        // (3,y,4) give dx -3, dz -4, len 5, away (-4.8,64,-6.4); a threat in the same column falls
        // back to +x.
        double dx = origin.f_82479_ - threatPos.f_82479_;
        double dz = origin.f_82481_ - threatPos.f_82481_;
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1e-6) { dx = 1.0; dz = 0.0; len = 1.0; }
        away = new Vec3(origin.f_82479_ + dx / len * AWAY_DISTANCE, origin.f_82480_, origin.f_82481_ + dz / len * AWAY_DISTANCE);
    }

    @Override
    public boolean m_8045_() {
        if (attacker == null || !attacker.m_6084_()) return false;
        if (ticks >= MAX_FLEE_TICKS) return false;
        if (inCover()) return false;
        return !DetectionUtil.isSeenBy(mob, attacker);
    }

    @Override
    public void m_8037_() {
        ticks++;
        searchCover(TeamConfig.COMMON.fleeCoverSearchRadius.get(),
                TeamConfig.COMMON.fleeCoverMinBlockingHeight.get(),
                TeamConfig.COMMON.fleeCoverMaxSamples.get());
        Vec3 dest = cover != null ? cover : away;
        NavLimiter.maybeMoveTo(mob, dest.f_82479_, dest.f_82480_, dest.f_82481_, speed);
    }

    @Override
    public void m_8041_() {
        super.m_8041_();
        attacker = null;
    }
}
