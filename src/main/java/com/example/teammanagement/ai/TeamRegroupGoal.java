/*
 * Steers a team mob back toward its leader or nearest teammate once it drifts beyond the
 * configured isolation distance, on the server side only. Both boolean checks share the same
 * gates: regroup enabled, positive team id, not a deserter, no AMBUSH or RETREAT order, no EDGE
 * mob assigned to a lookout, and no recent combat. The per-tick method replans periodically
 * through NodeRouter waypoints and NavLimiter, and it skips the move when
 * WorldBorderHelper.maybeNudgeTowardWorldCenter returns true. isInCombat keeps lastCombatTick and
 * lastHurtTimestamp across calls, so one combat event suppresses regrouping for a configured
 * cooldown.
 */
package com.example.teammanagement.ai;

import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.orders.LookoutManager;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * When a mob becomes isolated from its team, quickly navigate back toward the team center (leader or nearest teammate/player).
 */
public class TeamRegroupGoal extends Goal {
    /**
     * Replanning happens at most once per this many ticks; tickCooldown counts down from it.
     */
    private static final int REPLAN_COOLDOWN_TICKS = 10;

    private final Mob mob;
    private final double moveSpeed;
    /**
     * Starting at 0 makes the first tick pre-decrement to -1 and plan at once instead of waiting
     * 10 ticks.
     */
    private int tickCooldown = 0;
    /**
     * Zero marks an unseeded value; isInCombat replaces it on its first call.
     */
    private long lastCombatTick = 0L;
    /**
     * Starting at Integer.MIN_VALUE means the first hurt timestamp seen with a live attacker
     * counts as new damage.
     */
    private int lastHurtTimestamp = Integer.MIN_VALUE;

    public TeamRegroupGoal(Mob mob, double moveSpeed) {
        this.mob = mob;
        this.moveSpeed = moveSpeed;
        // Don't own goal flags; allow attack/follow goals to run concurrently
        m_7021_(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_9236_().m_5776_()) return false;
        if (!TeamConfig.COMMON.regroupEnabled.get()) return false;
        int teamId = TeamManager.getTeamId(mob.m_20148_());
        if (teamId <= 0) return false;
        TeamRole role = TeamManager.getRole(mob.m_20148_());
        if (role == TeamRole.DESERTER) return false;
        // If an Ambush order is active, don't regroup
        var curOrder = TeamOrders.getOrder(teamId);
        if (curOrder == TeamOrders.Order.AMBUSH) return false;
        // If a RETREAT order is active, don't regroup - retreat should take priority
        if (curOrder == TeamOrders.Order.RETREAT) return false;
        // Edge mobs assigned to a lookout should not regroup
        if (role == TeamRole.EDGE && LookoutManager.isAssignedTo(teamId, mob.m_20148_())) return false;

        if (isInCombat()) return false;

        LivingEntity nearest = findNearestTeammateOrPlayer(teamId);
        if (nearest == null) return false;
        double isolation = TeamConfig.COMMON.regroupIsolationDistance.get();
        // Starts only when the nearest teammate is strictly farther than the isolation distance.
        return mob.m_20270_(nearest) > isolation;
    }

    @Override
    public boolean m_8045_() {
        if (mob.m_9236_().m_5776_()) return false;
        if (!TeamConfig.COMMON.regroupEnabled.get()) return false;
        int teamId = TeamManager.getTeamId(mob.m_20148_());
        if (teamId <= 0) return false;
        TeamRole role = TeamManager.getRole(mob.m_20148_());
        if (role == TeamRole.DESERTER) return false;
        var curOrder = TeamOrders.getOrder(teamId);
        if (curOrder == TeamOrders.Order.RETREAT) return false;
        // If Ambush is set while we're running here, stop regroup
        if (curOrder == TeamOrders.Order.AMBUSH) return false;
        if (role == TeamRole.EDGE && LookoutManager.isAssignedTo(teamId, mob.m_20148_())) return false;

        if (isInCombat()) return false;

        LivingEntity nearest = findNearestTeammateOrPlayer(teamId);
        if (nearest == null) return false;
        double isolation = TeamConfig.COMMON.regroupIsolationDistance.get();
        // The release point sits 2 blocks inside the start threshold to avoid toggling at the
        // edge; with isolation 16 it starts beyond 16 and keeps running until within 14, and an
        // isolation of 1 clamps to 0.
        double releaseDistance = Math.max(0, isolation - 2.0);
        return mob.m_20270_(nearest) > releaseDistance;
    }

    @Override
    public void m_8037_() {
        // Returns early on 9 of every 10 ticks, then resets the countdown before planning.
        if (--tickCooldown > 0) return;
        tickCooldown = REPLAN_COOLDOWN_TICKS;

        int teamId = TeamManager.getTeamId(mob.m_20148_());
        if (teamId <= 0) return;
        LivingEntity anchor = pickAnchor(teamId);
        if (anchor == null) return;
        Vec3 anchorPos = anchor.m_20182_();
        Vec3 wp = NodeRouter.getWaypoint(mob, anchorPos);
        // The waypoint is computed even when the border nudge takes over and it goes unused.
        if (!WorldBorderHelper.maybeNudgeTowardWorldCenter(mob, moveSpeed)) {
            NavLimiter.maybeMoveTo(mob, wp.f_82479_, wp.f_82480_, wp.f_82481_, moveSpeed);
        }

        // If we reached rendezvous and have no target, clear navigation to allow idle/aggro behaviors
        if (mob.m_21573_().m_26571_() && mob.m_20280_(anchor) <= 4.0) {
            try {
                LivingEntity tgt = this.mob.m_5448_();
                if (tgt == null || !tgt.m_6084_()) mob.m_21573_().m_26573_();
            } catch (Throwable ignored) {}
        }
    }

    private boolean isInCombat() {
        try {
            if (!(mob.m_9236_() instanceof ServerLevel level)) return false;
            long now = level.m_46467_();
            long cooldown = TeamConfig.COMMON.regroupCombatCooldownTicks.get();
            // Example: now 1000 and cooldown 100 give 899, a gap of 101 that exceeds the cooldown,
            // so a fresh mob is not in combat.
            if (lastCombatTick == 0L) {
                // Seed a long-ago combat tick so we don't start out treated as in combat.
                lastCombatTick = now - cooldown - 1L;
            }
            boolean combatEvent = false;
            // A visible live target counts as combat
            LivingEntity target = mob.m_5448_();
            if (target != null && target.m_6084_() && DetectionUtil.isSeenBy(mob, target)) {
                combatEvent = true;
            }
            // Trigger on new damage even if AI hasn't selected a target yet
            LivingEntity attacker = mob.m_21188_();
            int hurtTs = mob.m_21213_();
            // Damage counts only once per new hurt timestamp, so an old attacker reference cannot
            // keep renewing combat.
            if (attacker != null && attacker.m_6084_() && hurtTs != lastHurtTimestamp) {
                lastHurtTimestamp = hurtTs;
                combatEvent = true;
            }
            if (combatEvent) {
                lastCombatTick = now;
            }
            // The window is inclusive: combat at tick 1000 with cooldown 100 blocks regrouping
            // through tick 1100.
            return (now - lastCombatTick) <= cooldown;
        } catch (Throwable ignored) {}
        // Any failure in the checks above treats the mob as out of combat.
        return false;
    }

    private LivingEntity pickAnchor(int teamId) {
        LivingEntity leader = TeamManager.getLeaderEntity(teamId);
        // The leader wins whenever alive, but a leader mob falls back to its nearest teammate
        // rather than anchoring on itself.
        if (leader != null && leader.m_6084_() && leader != mob) return leader;
        return findNearestTeammateOrPlayer(teamId);
    }

    private LivingEntity findNearestTeammateOrPlayer(int teamId) {
        if (!(mob.m_9236_() instanceof ServerLevel level)) return null;
        double bestD2 = Double.MAX_VALUE;
        LivingEntity bestEnt = null;
        double range = getScanRange();
        double rangeSq = range * range;
        // The box is a cube; the rangeSq test trims its corners to a sphere.
        AABB box = mob.m_20191_().m_82400_(range);
        // Mobs first (teammates)
        for (Mob m : level.m_6443_(Mob.class, box, e -> e != null && e.m_6084_() && e != mob)) {
            if (TeamManager.getTeamId(m.m_20148_()) != teamId) continue;
            double d2 = mob.m_20280_(m);
            if (d2 <= rangeSq && d2 < bestD2) {
                bestD2 = d2;
                bestEnt = m;
            }
        }
        // Then players on the team
        for (Player p : level.m_6907_()) {
            if (!p.m_6084_()) continue;
            if (TeamManager.getTeamId(p.m_20148_()) != teamId) continue;
            double d2 = mob.m_20280_(p);
            if (d2 <= rangeSq && d2 < bestD2) {
                bestD2 = d2;
                bestEnt = p;
            }
        }
        return bestEnt;
    }

    private static double getScanRange() {
        try {
            return TeamConfig.COMMON.regroupScanRange.get();
        } catch (Throwable ignored) {}
        // Used when the config value cannot be read.
        return 48.0;
    }
}
