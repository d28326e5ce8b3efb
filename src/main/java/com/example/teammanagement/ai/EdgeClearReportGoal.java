package com.example.teammanagement.ai;

import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.EnumSet;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * An EDGE mob of a player-led team tells the leader "[Edge] Area clear" once its team has had a
 * threat and the mob has then seen no valid enemy for 200 ticks. Once per threat.
 */
public class EdgeClearReportGoal extends Goal {
    private static final long CLEAR_TICKS = 200L;
    private static final int SCAN_TICKS = 10;

    private final Mob mob;
    private int teamId;
    private int scanCooldown;
    /** The threat being watched; a new report of the team replaces it. */
    private TeamOrders.ThreatInfo threat;
    private boolean reported;
    private long lastEnemySeen;
    private Player leader;

    public EdgeClearReportGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.noneOf(Goal.Flag.class));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_9236_().m_5776_()) return false;
        int team = TeamManager.getTeamId(mob.m_20148_());
        if (team <= 0 || TeamManager.getRole(mob.m_20148_()) != TeamRole.EDGE) return false;
        // A team change drops the watched threat, because it was the old team's threat.
        if (team != teamId) {
            teamId = team;
            threat = null;
        }
        if (!(TeamManager.getLeaderEntity(teamId) instanceof Player p)) return false;
        long now = mob.m_9236_().m_46467_();

        // A threat that has since ended (its entity died) still counts as the one the team had.
        TeamOrders.ThreatInfo current = TeamOrders.getLastThreat(teamId);
        // The check is identity, not equals: a new ThreatInfo object counts as a new threat. It
        // re-arms the report and starts the 200-tick clear window at now.
        if (current != null && current != threat) {
            threat = current;
            reported = false;
            lastEnemySeen = now;
        }
        if (threat == null || reported) return false;

        // scanCooldown starts at 0, so the first call scans. After that the scan runs every 10
        // calls.
        if (--scanCooldown <= 0) {
            scanCooldown = SCAN_TICKS;
            if (TeamEnemyTargetGoal.nearestSeenEnemy(mob, teamId) != null) lastEnemySeen = now;
        }
        // Example: enemy last seen at tick 1000, so the report comes no earlier than tick 1200.
        if (now - lastEnemySeen < CLEAR_TICKS) return false;
        leader = p;
        return true;
    }

    @Override
    public boolean m_8045_() {
        // One message per start.
        return false;
    }

    @Override
    public void m_8056_() {
        // This is set before the message, so canUse stays false until another threat arrives.
        reported = true;
        leader.m_5661_(Component.m_237113_("[Edge] Area clear"), true);
    }

    @Override
    public void m_8041_() {
        leader = null;
    }
}
