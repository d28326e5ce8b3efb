/*
 * Makes every team member except a DESERTER fall back while the team's order is RETREAT. Each tick
 * it drops the mob's target and finds an anchor: the stored retreat commander, else the team
 * leader. The mob then paths toward the anchor at most every 20 ticks until within 4 blocks, where
 * it stands still.
 */
package com.example.teammanagement.ai;

import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * RETREAT order: the mob drops its target and falls back to the commander who gave the order (or
 * the team leader), holding within 4 blocks of it until the order changes.
 */
public class TeamRetreatGoal extends Goal {
    private static final int REPATH_TICKS = 20;
    private static final double ARRIVE_DISTANCE = 4.0;
    private static final double SPEED = 1.2;

    private final Mob mob;
    private int teamId;
    private int repathCooldown;

    public TeamRetreatGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_9236_().m_5776_()) return false;
        teamId = TeamManager.getTeamId(mob.m_20148_());
        if (teamId <= 0) return false;
        if (TeamManager.getRole(mob.m_20148_()) == TeamRole.DESERTER) return false;
        return TeamOrders.getOrder(teamId) == TeamOrders.Order.RETREAT;
    }

    @Override
    public boolean m_8045_() {
        // Re-running the start checks also refreshes teamId, and it ends the goal as soon as the
        // order changes or the mob becomes a deserter.
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        repathCooldown = 0;
        dropTarget();
    }

    @Override
    public void m_8037_() {
        // Done every tick, not only at start, so a target set again during the retreat is cleared
        // again.
        dropTarget();
        LivingEntity anchor = findAnchor();
        // A mob that is itself the anchor has nowhere to go and does nothing.
        if (anchor == null || anchor == mob) return;
        // The limit is squared, 4 * 4 = 16, so a mob 3 blocks from the anchor stops while one 5
        // blocks away keeps moving.
        if (mob.m_20280_(anchor) <= ARRIVE_DISTANCE * ARRIVE_DISTANCE) {
            mob.m_21573_().m_26573_();
            // Reset so the mob repaths at once when the anchor moves out of range again.
            repathCooldown = 0;
            return;
        }
        if (--repathCooldown > 0) return;
        repathCooldown = REPATH_TICKS;
        NavLimiter.maybeMoveTo(mob, anchor.m_20185_(), anchor.m_20186_(), anchor.m_20189_(), SPEED);
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
    }

    private void dropTarget() {
        if (mob.m_5448_() != null) mob.m_6710_(null);
        mob.m_21561_(false);
    }

    /** The commander stored with the order, else the team leader. */
    private LivingEntity findAnchor() {
        UUID commander = TeamOrders.getRetreatTarget(teamId);
        // The commander is looked up by UUID only in a ServerLevel. When it is not found, is not a
        // LivingEntity or fails m_6084_, the leader is tried, and only when it is in the mob's own
        // level.
        if (commander != null && mob.m_9236_() instanceof ServerLevel level) {
            Entity e = level.m_8791_(commander);
            if (e instanceof LivingEntity le && le.m_6084_()) return le;
        }
        LivingEntity leader = TeamManager.getLeaderEntity(teamId);
        if (leader != null && leader.m_6084_() && leader.m_9236_() == mob.m_9236_()) return leader;
        return null;
    }
}
