package com.example.teammanagement.ai;

import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.orders.TeamPingManager;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.EnumSet;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * An EDGE mob of a player-led team that sees a valid enemy reports it: the team's threat and focus
 * are set and the leader is told on the action bar. At most once per 100 ticks.
 */
public class EdgeReportThreatGoal extends Goal {
    private static final long REPORT_INTERVAL_TICKS = 100L;
    private static final int SCAN_TICKS = 10;

    private final Mob mob;
    private int teamId;
    private int scanCooldown;
    /**
     * MIN_VALUE marks "never reported". It is tested on its own because now - Long.MIN_VALUE
     * overflows to a negative value, which would block reports for good.
     */
    private long lastReport = Long.MIN_VALUE;
    private LivingEntity enemy;
    private Player leader;

    public EdgeReportThreatGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.noneOf(Goal.Flag.class));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_9236_().m_5776_()) return false;
        long now = mob.m_9236_().m_46467_();
        if (lastReport != Long.MIN_VALUE && now - lastReport < REPORT_INTERVAL_TICKS) return false;
        // The cooldown is not counted down while the 100-tick interval blocks. So the first scan
        // after a report comes some 10 calls after the interval ends.
        if (--scanCooldown > 0) return false;
        scanCooldown = SCAN_TICKS;
        teamId = TeamManager.getTeamId(mob.m_20148_());
        if (teamId <= 0) return false;
        if (TeamManager.getRole(mob.m_20148_()) != TeamRole.EDGE) return false;
        if (!(TeamManager.getLeaderEntity(teamId) instanceof Player p)) return false;
        enemy = TeamEnemyTargetGoal.nearestSeenEnemy(mob, teamId);
        if (enemy == null) return false;
        leader = p;
        return true;
    }

    @Override
    public boolean m_8045_() {
        // One report per start.
        return false;
    }

    @Override
    public void m_8056_() {
        long now = mob.m_9236_().m_46467_();
        // The interval counts from the report itself, not from the scan that found the enemy.
        lastReport = now;
        // A mob ping that takes reports the threat itself.
        if (!TeamPingManager.mobPing(mob, enemy)) TeamOrders.reportThreat(teamId, enemy, now);
        // The leader is told either way, whether the ping or reportThreat recorded the threat.
        leader.m_5661_(Component.m_237113_("[Edge] Enemy spotted: " + enemy.m_7755_().getString()), true);
    }

    @Override
    public void m_8041_() {
        enemy = null;
        leader = null;
    }
}
