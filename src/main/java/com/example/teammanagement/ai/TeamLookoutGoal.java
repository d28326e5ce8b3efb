/*
 * Runs lookout duty for a mob whose team role is EDGE while its team has a lookout order in
 * LookoutManager. m_8056_ registers the mob with LookoutManager.assign. Each m_8037_ then scans
 * for a seen enemy every 10 ticks and walks toward the order's position. Once close, it stops and
 * aims its gaze at a new point on an 8-block circle around that position every 40 ticks. Reporting
 * an enemy clears the team's order.
 */
package com.example.teammanagement.ai;

import com.example.teammanagement.orders.LookoutManager;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Lookout duty for EDGE mobs: go to the team's lookout point and look around it; the first valid
 * enemy seen is reported as the team's threat and the lookout ends.
 */
public class TeamLookoutGoal extends Goal {
    private static final double SPEED = 1.0;
    private static final int REPATH_TICKS = 20;
    private static final int SCAN_TICKS = 10;
    private static final int LOOK_TICKS = 40;

    private final Mob mob;
    /**
     * Set by m_8036_ and reused by the later calls; m_8045_ stops the goal once the mob's team id
     * no longer equals it.
     */
    private int teamId;
    private int repathCooldown;
    private int scanCooldown;
    private int lookCooldown;
    private Vec3 lookAt;

    public TeamLookoutGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_9236_().m_5776_()) return false;
        teamId = TeamManager.getTeamId(mob.m_20148_());
        if (teamId <= 0) return false;
        if (TeamManager.getRole(mob.m_20148_()) != TeamRole.EDGE) return false;
        return LookoutManager.get(teamId) != null;
    }

    @Override
    public boolean m_8045_() {
        if (TeamManager.getTeamId(mob.m_20148_()) != teamId) return false;
        if (TeamManager.getRole(mob.m_20148_()) != TeamRole.EDGE) return false;
        return LookoutManager.get(teamId) != null;
    }

    @Override
    public void m_8056_() {
        LookoutManager.assign(teamId, mob.m_20148_());
        // Each cooldown is decremented before it is tested, so zero makes the first m_8037_ scan,
        // repath and pick a look point at once.
        repathCooldown = 0;
        scanCooldown = 0;
        lookCooldown = 0;
        lookAt = null;
    }

    @Override
    public void m_8037_() {
        LookoutManager.LookoutOrder lo = LookoutManager.get(teamId);
        if (lo == null) return;

        // Scanning runs on the way and at the point alike, so an enemy spotted while walking is
        // reported too.
        if (--scanCooldown <= 0) {
            scanCooldown = SCAN_TICKS;
            LivingEntity enemy = TeamEnemyTargetGoal.nearestSeenEnemy(mob, teamId);
            if (enemy != null) {
                TeamOrders.reportThreat(teamId, enemy, mob.m_9236_().m_46467_());
                // Clearing ends the lookout for the whole team, and the early return skips
                // movement for this tick.
                LookoutManager.clear(teamId);
                return;
            }
        }

        Vec3 p = lo.pos;
        if (mob.m_20275_(p.f_82479_, p.f_82480_, p.f_82481_) > 9.0) {
            // While beyond the 9.0 bound, a path request goes out on the first tick and then once
            // per 20 ticks; the return skips the looking code below.
            if (--repathCooldown <= 0) {
                repathCooldown = REPATH_TICKS;
                NavLimiter.maybeMoveTo(mob, p.f_82479_, p.f_82480_, p.f_82481_, SPEED);
            }
            return;
        }
        // At the point: stand and look around it, a new direction every 40 ticks.
        mob.m_21573_().m_26573_();
        // The null check makes sure lookAt is set before it is used on the last line.
        if (--lookCooldown <= 0 || lookAt == null) {
            lookCooldown = LOOK_TICKS;
            double a = mob.m_217043_().m_188500_() * Math.PI * 2.0;
            // Example: an angle of π/2 gives cos 0 and sin 1, so the point lies 8 blocks along +z
            // from the lookout point, at the height from m_20188_.
            lookAt = new Vec3(p.f_82479_ + Math.cos(a) * 8.0, mob.m_20188_(), p.f_82481_ + Math.sin(a) * 8.0);
        }
        mob.m_21563_().m_24946_(lookAt.f_82479_, lookAt.f_82480_, lookAt.f_82481_);
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
        lookAt = null;
    }
}
