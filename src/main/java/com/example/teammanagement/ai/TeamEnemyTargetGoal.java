package com.example.teammanagement.ai;

import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Team-aware enemy targeting (target selector): a mob without a live target picks the ONSLAUGHT
 * order's enemy, else the nearest valid enemy it sees within its detection range (on MARCH, within
 * the march's engage radius), by the same team rules as the ping focus; none on RETREAT or AMBUSH.
 */
public class TeamEnemyTargetGoal extends Goal {
    private static final int SEARCH_INTERVAL_TICKS = 10;
    /** No detection range is larger than DetectionUtil's player rule. */
    private static final double SCAN_RANGE = 48.0;

    private final Mob mob;
    private int teamId;
    private int searchCooldown;
    private LivingEntity target;

    public TeamEnemyTargetGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_9236_().m_5776_()) return false;
        // The search runs every 10 calls. The cooldown starts at 0, so the first call searches.
        if (--searchCooldown > 0) return false;
        searchCooldown = SEARCH_INTERVAL_TICKS;
        teamId = TeamManager.getTeamId(mob.m_20148_());
        if (teamId <= 0) return false;
        if (TeamManager.getRole(mob.m_20148_()) == TeamRole.DESERTER) return false;
        TeamOrders.Order order = TeamOrders.getOrder(teamId);
        // Retreating mobs drop their targets and ambushing ones hold their fire; hand neither a new one.
        if (order == TeamOrders.Order.RETREAT || order == TeamOrders.Order.AMBUSH) return false;
        LivingEntity current = mob.m_5448_();
        // A live current target is kept, whoever set it.
        if (current != null && current.m_6084_()) return false;
        // ONSLAUGHT prefers the threat's enemy even when unseen. Otherwise the nearest seen enemy
        // is used.
        target = order == TeamOrders.Order.ONSLAUGHT ? onslaughtEnemy() : null;
        if (target == null) target = nearestSeenEnemy(mob, teamId);
        // While marching, the search reaches only as far as the march engages.
        if (order == TeamOrders.Order.MARCH && target != null && mob.m_20270_(target) > TeamConfig.COMMON.marchEngageRadius.get()) target = null;
        return target != null;
    }

    @Override
    public boolean m_8045_() {
        if (target == null || !target.m_6084_()) return false;
        // If the target was changed elsewhere, the goal lets go. Stop then leaves that new target
        // alone.
        if (mob.m_5448_() != target) return false;
        if (TeamManager.getTeamId(mob.m_20148_()) != teamId) return false;
        if (TeamManager.getRole(mob.m_20148_()) == TeamRole.DESERTER) return false;
        TeamOrders.Order order = TeamOrders.getOrder(teamId);
        if (order == TeamOrders.Order.RETREAT || order == TeamOrders.Order.AMBUSH) return false;
        return TeamFocusTargetGoal.isValidTarget(target, teamId);
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(target);
        mob.m_21561_(true);
    }

    @Override
    public void m_8041_() {
        // The target this goal set is dropped once it is no longer valid or alive.
        if (target != null && mob.m_5448_() == target) {
            // Only the target this goal set is cleared, never one set since by something else.
            mob.m_6710_(null);
            mob.m_21561_(false);
        }
        target = null;
    }

    /** The ONSLAUGHT order's enemy, seen or not, while it is alive and a valid target; else null. */
    private LivingEntity onslaughtEnemy() {
        TeamOrders.ThreatInfo t = TeamOrders.getLastThreat(teamId);
        // Only a server level looks entities up by UUID. On any other level there is no onslaught
        // enemy.
        if (t == null || t.entityUuid == null || !(mob.m_9236_() instanceof ServerLevel sl)) return null;
        return sl.m_8791_(t.entityUuid) instanceof LivingEntity e && TeamFocusTargetGoal.isValidTarget(e, teamId) ? e : null;
    }

    /**
     * The nearest enemy of the team, by the ping focus's team rules, that the mob sees within its
     * detection range; null when there is none.
     */
    static LivingEntity nearestSeenEnemy(Mob mob, int teamId) {
        LivingEntity best = null;
        double bestD = Double.MAX_VALUE;
        for (LivingEntity e : mob.m_9236_().m_6443_(LivingEntity.class, mob.m_20191_().m_82400_(SCAN_RANGE),
                e -> e != null && e != mob && e.m_6084_())) {
            if (!TeamFocusTargetGoal.isValidTarget(e, teamId)) continue;
            double range = DetectionUtil.getDetectionRange(mob, e);
            // Squared distances throughout, so range is squared to match.
            double d = mob.m_20280_(e);
            // The cheap range and nearer-than-best tests come first. Ties keep the first found.
            if (d > range * range || d >= bestD) continue;
            // The sight check runs only for an enemy that would become the new best.
            if (!DetectionUtil.isSeenBy(mob, e)) continue;
            bestD = d;
            best = e;
        }
        return best;
    }
}
