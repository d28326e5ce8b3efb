package com.example.teammanagement.ai;

import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * A team mob without a target turns its head toward its team's last threat when that threat is
 * within 16 blocks, for 40 ticks per threat. A mob without a team never starts.
 */
public class LookAtSoundGoal extends Goal {
    private static final double RANGE = 16.0;
    private static final int LOOK_TICKS = 40;

    private final Mob mob;
    private TeamOrders.ThreatInfo threat;
    /** The threat already looked at, so one threat turns the head once. */
    private TeamOrders.ThreatInfo handled;
    private int ticks;

    public LookAtSoundGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_9236_().m_5776_()) return false;
        if (mob.m_5448_() != null) return false;
        int teamId = TeamManager.getTeamId(mob.m_20148_());
        if (teamId <= 0) return false;
        TeamOrders.ThreatInfo t = TeamOrders.getLastThreat(teamId);
        // Identity with handled means one threat object turns the head once, even after leaving
        // and re-entering range.
        if (t == null || t == handled || t.pos == null) return false;
        Vec3 p = t.pos;
        // Comparing with RANGE squared means within 16 blocks.
        if (mob.m_20275_(p.f_82479_, p.f_82480_, p.f_82481_) > RANGE * RANGE) return false;
        threat = t;
        return true;
    }

    @Override
    public boolean m_8045_() {
        // Ends after 40 ticks, or as soon as the mob gains a target.
        return threat != null && ticks < LOOK_TICKS && mob.m_5448_() == null;
    }

    @Override
    public void m_8056_() {
        ticks = 0;
        // Marked at start, so a stop caused by a new target still counts this threat as looked at.
        handled = threat;
    }

    @Override
    public void m_8037_() {
        ticks++;
        Vec3 p = threat.pos;
        mob.m_21563_().m_24946_(p.f_82479_, p.f_82480_ + 1.5, p.f_82481_);
    }

    @Override
    public void m_8041_() {
        threat = null;
    }
}
