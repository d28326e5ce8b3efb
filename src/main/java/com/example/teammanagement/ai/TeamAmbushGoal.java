package com.example.teammanagement.ai;

import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * AMBUSH order: the mob takes cover from the team's last threat position and holds still there
 * until the order changes.
 */
public class TeamAmbushGoal extends Goal {
    /**
     * Cover is searched for 20 ticks, then the search rests for 42; CoverFinder starts a fresh set
     * of random samples after more than 40 idle ticks, so an unlucky search is tried again.
     */
    private static final int SEARCH_TICKS = 20;
    private static final int SEARCH_CYCLE_TICKS = 62;
    private static final double SPEED = 1.0;

    private final Mob mob;
    private int teamId;
    private Vec3 origin;
    private Vec3 threatPos;
    private Vec3 cover;
    private int searchTicks;

    public TeamAmbushGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_9236_().m_5776_()) return false;
        teamId = TeamManager.getTeamId(mob.m_20148_());
        if (teamId <= 0) return false;
        if (TeamManager.getRole(mob.m_20148_()) == TeamRole.DESERTER) return false;
        if (TeamOrders.getOrder(teamId) != TeamOrders.Order.AMBUSH) return false;
        return TeamOrders.getLastThreat(teamId) != null;
    }

    @Override
    public boolean m_8045_() {
        if (TeamManager.getTeamId(mob.m_20148_()) != teamId) return false;
        if (TeamManager.getRole(mob.m_20148_()) == TeamRole.DESERTER) return false;
        return TeamOrders.getOrder(teamId) == TeamOrders.Order.AMBUSH;
    }

    @Override
    public void m_8056_() {
        origin = mob.m_20182_();
        threatPos = null;
        cover = null;
        searchTicks = 0;
    }

    @Override
    public void m_8037_() {
        TeamOrders.ThreatInfo threat = TeamOrders.getLastThreat(teamId);
        // A new threat position restarts the search from where the mob stands now.
        if (threat != null && (threatPos == null || threatPos.m_82557_(threat.pos) > 1.0)) {
            threatPos = threat.pos;
            origin = mob.m_20182_();
            cover = null;
            searchTicks = 0;
        }
        if (threatPos == null) return;
        if (cover == null) {
            if (searchTicks++ % SEARCH_CYCLE_TICKS < SEARCH_TICKS) {
                cover = CoverFinder.findCover(mob, origin, threatPos, 12.0, 2, 32);
            }
            if (cover == null) return;
        }
        if (mob.m_20275_(cover.f_82479_, cover.f_82480_, cover.f_82481_) <= 2.25) {
            // Hold still in cover.
            mob.m_21573_().m_26573_();
        } else {
            NavLimiter.maybeMoveTo(mob, cover.f_82479_, cover.f_82480_, cover.f_82481_, SPEED);
        }
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
        cover = null;
        threatPos = null;
    }
}
