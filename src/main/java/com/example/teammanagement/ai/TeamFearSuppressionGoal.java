/*
 * A team mob that finds itself within 8 blocks of the fire zone of a hostile team takes cover, and
 * keeps doing so until that zone is gone or the mob is 12 blocks or more from it. Start scans
 * every other team's zone reported by TeamSuppressionGoal. It keeps the nearest zone whose team is
 * not allied, or is allied but secretly hostile. Cover is taken from that team's leader when the
 * leader is in the mob's level, otherwise from the zone itself.
 */
package com.example.teammanagement.ai;

import com.example.teammanagement.alliance.AllianceManager;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Fear of suppressive fire: a mob that finds itself near the fire zone of a hostile team takes
 * cover from that team's leader and holds there while the fire lasts.
 */
public class TeamFearSuppressionGoal extends CoverGoal {
    private static final double START_DISTANCE = 8.0;
    private static final double STOP_DISTANCE = 12.0;
    private static final double SPEED = 1.2;

    private int teamId;
    private int zoneTeam;

    public TeamFearSuppressionGoal(Mob mob) {
        super(mob);
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_9236_().m_5776_()) return false;
        teamId = TeamManager.getTeamId(mob.m_20148_());
        if (teamId <= 0) return false;
        if (TeamManager.getRole(mob.m_20148_()) == TeamRole.DESERTER) return false;
        // The search starts at 64 squared blocks, so a zone at exactly 8 blocks counts; with <=
        // below, a tie goes to the team visited later.
        double best = START_DISTANCE * START_DISTANCE;
        int found = 0;
        for (Integer other : TeamManager.getTeams().keySet()) {
            if (other == null || other == teamId) continue;
            Vec3 zone = TeamSuppressionGoal.getFireZoneForTeam(other);
            if (zone == null) continue;
            boolean hostile = !AllianceManager.isAllied(teamId, other) || AllianceManager.isSecretHostile(teamId, other);
            if (!hostile) continue;
            double d = mob.m_20275_(zone.f_82479_, zone.f_82480_, zone.f_82481_);
            if (d <= best) {
                best = d;
                found = other;
            }
        }
        // 0 stands for "none found", so a team keyed 0 is never chosen.
        if (found == 0) return false;
        zoneTeam = found;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (TeamManager.getRole(mob.m_20148_()) == TeamRole.DESERTER) return false;
        Vec3 zone = TeamSuppressionGoal.getFireZoneForTeam(zoneTeam);
        if (zone == null) return false;
        // A stop distance of 12 against a start distance of 8 keeps a mob near the edge from
        // starting and stopping on alternate ticks.
        return mob.m_20275_(zone.f_82479_, zone.f_82480_, zone.f_82481_) < STOP_DISTANCE * STOP_DISTANCE;
    }

    @Override
    public void m_8056_() {
        LivingEntity leader = TeamManager.getLeaderEntity(zoneTeam);
        // Without a leader in this level, the fire zone itself is what to hide from.
        beginCover((leader != null && leader.m_9236_() == mob.m_9236_())
                ? leader.m_20182_() : TeamSuppressionGoal.getFireZoneForTeam(zoneTeam));
    }

    @Override
    public void m_8037_() {
        // This searches within 12 blocks for a spot that blocks at least 2 blocks of height, using
        // 32 samples, then moves there.
        takeCover(SPEED);
    }
}
