package com.example.teammanagement.ai;

import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * AMBUSH order: the mob takes cover from the team's last threat position and holds still there
 * until the order changes.
 */
public class TeamAmbushGoal extends CoverGoal {
    private static final double SPEED = 1.0;

    private int teamId;

    public TeamAmbushGoal(Mob mob) {
        super(mob);
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_9236_().m_5776_()) return false;
        teamId = TeamManager.getTeamId(mob.m_20148_());
        if (teamId <= 0) return false;
        if (TeamManager.getRole(mob.m_20148_()) == TeamRole.DESERTER) return false;
        if (TeamOrders.getOrder(teamId) != TeamOrders.Order.AMBUSH) return false;
        // A known threat is needed to start but not to continue. The mob keeps ambushing after the
        // threat clears.
        return TeamOrders.getLastThreat(teamId) != null;
    }

    @Override
    public boolean m_8045_() {
        if (TeamManager.getTeamId(mob.m_20148_()) != teamId) return false;
        if (TeamManager.getRole(mob.m_20148_()) == TeamRole.DESERTER) return false;
        // Leaving the team, deserting or a new order stops the ambush.
        return TeamOrders.getOrder(teamId) == TeamOrders.Order.AMBUSH;
    }

    @Override
    public void m_8056_() {
        // A null threat keeps searchCover idle until tick picks up the team's threat position.
        beginCover(null);
    }

    @Override
    public void m_8037_() {
        TeamOrders.ThreatInfo threat = TeamOrders.getLastThreat(teamId);
        // A new threat position restarts the search from where the mob stands now.
        if (threat != null && (threatPos == null || threatPos.m_82557_(threat.pos) > 1.0)) {
            beginCover(threat.pos);
        }
        takeCover(SPEED);
    }
}
