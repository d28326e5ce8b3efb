/*
 * Runs strategy for the mob that is its team's leader, turning threat reports into team orders.
 * The start and continue checks keep the goal active only while orders are enabled on the server
 * side, the mob is still its team's leader, and it has no live attacker or target. Each tick it
 * makes sure an order exists, sometimes drops a lookout point ahead while marching, and handles
 * the newest recorded threat or else scans for the nearest visible hostile. It picks ONSLAUGHT,
 * AMBUSH or SUPPRESSION from distance and local headcount, then returns the team to MARCH once a
 * suppression zone stays clear. Team, alliance, order and suppression state all live in static
 * managers shared by every leader.
 */
package com.example.teammanagement.ai;

import com.example.teammanagement.alliance.AllianceManager;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.orders.LookoutManager;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Gives LEADER mobs coarse strategy responsibilities:
 * - Listens for new TeamOrders.ThreatInfo for their team, and sets the TeamOrders order accordingly.
 * - Lightweight logic that runs only on leaders.
 */
public class MobLeaderDirectiveGoal extends Goal {
    private final Mob mob;
    /**
     * Cached by the start check and compared by the continue check, so the goal stops as soon as
     * the mob's team id changes.
     */
    private int teamId;
    /**
     * Compared against ThreatInfo.time, which uses level time; starting at -1 makes any report
     * with a time of 0 or more count as new.
     */
    private long lastThreatHandledTime = -1L;
    /**
     * This and lastLookoutTick hold the mob's own tick counter f_19797_, not level time, so they
     * are only compared with that counter.
     */
    private long lastSelfDetectTime = 0L;
    private long lastLookoutTick = 0L;
    private final RandomSource rng;
    /**
     * Level time at which the suppression fire zone was first seen clear, or -1 while it is not
     * clear or the clear period has been reset.
     */
    private long suppressionClearSinceTick = -1L;

    public MobLeaderDirectiveGoal(Mob mob) {
        this.mob = mob;
        // An empty flag set means this goal reserves no Goal.Flag, so it can run alongside
        // movement or look goals.
        this.m_7021_(EnumSet.noneOf(Flag.class));
        this.rng = mob.m_217043_();
    }

    @Override
    public boolean m_8036_() {
        if (!TeamConfig.COMMON.ordersEnabled.get()) return false;
        if (mob.m_9236_().m_5776_()) return false;
        teamId = TeamManager.getTeamId(mob.m_20148_());
        if (teamId <= 0) return false;
        if (TeamManager.getRole(mob.m_20148_()) != TeamRole.LEADER) return false;
        // Only the team's leader entity should run directives; followers must not
        LivingEntity leader = TeamManager.getLeaderEntity(teamId);
        if (!(leader instanceof Mob) || leader != mob) return false;
        // A leader that is engaged in combat issues no directives
        if (mob.m_21188_() != null && mob.m_21188_().m_6084_()) return false;
        if (mob.m_5448_() != null && mob.m_5448_().m_6084_()) return false;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (!TeamConfig.COMMON.ordersEnabled.get()) return false;
        if (mob.m_9236_().m_5776_()) return false;
        if (TeamManager.getTeamId(mob.m_20148_()) != teamId) return false;
        if (TeamManager.getRole(mob.m_20148_()) != TeamRole.LEADER) return false;
        if (mob.m_21188_() != null && mob.m_21188_().m_6084_()) return false;
        if (mob.m_5448_() != null && mob.m_5448_().m_6084_()) return false;
        return true;
    }

    @Override
    public void m_8037_() {
        if (!(mob.m_9236_() instanceof ServerLevel sl)) return;
        // Guard: if leader is engaged, skip decisions this tick
        if (mob.m_5448_() != null && mob.m_5448_().m_6084_()) return;
        if (mob.m_21188_() != null && mob.m_21188_().m_6084_()) return;
        // Ensure we always have a current order (default to MARCH)
        TeamOrders.Order order = TeamOrders.getOrder(teamId);
        // A team with no order is moved to MARCH here, so the rest of the tick always works from a
        // concrete order.
        if (order == TeamOrders.Order.NONE) {
            TeamOrders.setMarchOrder(teamId, mob.m_20148_());
            order = TeamOrders.Order.MARCH;
        }

        // Lookout scanning while marching: occasional probabilistic scan of the forward corridor
        if (order == TeamOrders.Order.MARCH || order == TeamOrders.Order.NONE) {
            // A scan needs more than 200 ticks since the last one plus a 5% roll per tick, so once
            // the gap has passed a scan comes after about 20 more ticks on average.
            if (mob.f_19797_ - lastLookoutTick > 200L && rng.m_188501_() < 0.05f) {
                Vec3 from = mob.m_20299_(1.0f);
                Vec3 look = mob.m_20154_();
                double reach = 48.0;
                Vec3 to = from.m_82549_(look.m_82490_(reach));
                HitResult hit = mob.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob));
                // The lookout point is the first block hit along the 48-block eye ray, or the
                // ray's end if nothing solid is hit.
                Vec3 pos = hit != null && hit.m_6662_() == HitResult.Type.BLOCK ? hit.m_82450_() : to;
                long now = mob.m_9236_().m_46467_();
                LookoutManager.set(teamId, pos, now, null, teamId);
                lastLookoutTick = mob.f_19797_;
            }
        }

        // Handle newly recorded team threats
        TeamOrders.ThreatInfo t = TeamOrders.getLastThreat(teamId);
        // Only reports newer than the last handled one are acted on; re-reporting the same time
        // below keeps the next tick from handling it again.
        if (t != null && t.time > lastThreatHandledTime) {
            boolean hasEntity = t.entityUuid != null;
            // The default stays at MAX_VALUE only if no branch below assigns it; every
            // branch does, so a distant or unknown threat falls into the AMBUSH band.
            double dist = Double.MAX_VALUE;
            if (hasEntity) {
                Entity ent = sl.m_8791_(t.entityUuid);
                if (ent instanceof LivingEntity le) {
                    dist = mob.m_20270_(le);
                } else {
                    dist = mob.m_20182_().m_82554_(t.pos);
                }
            } else {
                dist = mob.m_20182_().m_82554_(t.pos);
            }
            int allies = countAllies(sl, mob.m_20182_(), 16.0);
            int enemies = countEnemies(sl, hasEntity ? t.pos : mob.m_20182_(), 16.0);
            // Refresh the team's threat record
            TeamOrders.reportThreat(teamId, t.pos, t.name, t.time, t.entityUuid);
            // Example: dist 10 with 3 allies and 2 enemies gives ONSLAUGHT; dist 10 with 1 ally
            // and 3 enemies falls through to SUPPRESSION; dist 30 gives AMBUSH whatever the
            // counts.
            if (dist <= 12.0 && allies >= enemies) {
                TeamOrders.setOrder(teamId, TeamOrders.Order.ONSLAUGHT);
            } else if (dist >= 24.0) {
                TeamOrders.setOrder(teamId, TeamOrders.Order.AMBUSH);
            } else {
                TeamOrders.setOrder(teamId, TeamOrders.Order.SUPPRESSION);
                TeamSuppressionGoal.setFireZoneForTeam(teamId, t.pos);
                TeamSuppressionGoal.spawnSuppressionTargets(teamId, t.pos, sl);
            }
            // Returning here skips self-detection, world-center nudging and the suppression exit
            // check for this tick.
            lastThreatHandledTime = t.time;
            return; // handled this tick
        }

        // No new team threat: periodically self-detect the nearest visible hostile
        if (mob.f_19797_ - lastSelfDetectTime > 60L) {
            LivingEntity enemy = findNearestHostile(sl);
            if (enemy != null) {
                long now = mob.m_9236_().m_46467_();
                TeamOrders.reportThreat(teamId, enemy.m_20182_(), enemy.m_7755_().getString(), now, enemy.m_20148_());
                double dist = mob.m_20270_(enemy);
                int allies = countAllies(sl, mob.m_20182_(), 16.0);
                int enemies = countEnemies(sl, enemy.m_20182_(), 16.0);
                if (dist <= 12.0 && allies >= enemies) {
                    TeamOrders.setOrder(teamId, TeamOrders.Order.ONSLAUGHT);
                } else if (dist >= 24.0) {
                    TeamOrders.setOrder(teamId, TeamOrders.Order.AMBUSH);
                } else {
                    TeamOrders.setOrder(teamId, TeamOrders.Order.SUPPRESSION);
                    TeamSuppressionGoal.setFireZoneForTeam(teamId, enemy.m_20182_());
                    TeamSuppressionGoal.spawnSuppressionTargets(teamId, enemy.m_20182_(), sl);
                }
                lastSelfDetectTime = mob.f_19797_;
            }
        }

        // MARCH centering: nudge the leader toward the world center
        if (order == TeamOrders.Order.MARCH) {
            // Uses the order read at the start of the tick, so a threat-driven order change in
            // this tick does not block the nudge.
            WorldBorderHelper.maybeNudgeTowardWorldCenter(this.mob, 1.05D);
        }

        // Return to MARCH once the fire zone shows no visible enemies and the threat is stale or the area stayed clear
        try {
            TeamOrders.Order cur = TeamOrders.getOrder(teamId);
            // Re-reads the order because the self-detect step above may have just set SUPPRESSION.
            if (cur == TeamOrders.Order.SUPPRESSION) {
                Vec3 zone = TeamSuppressionGoal.getFireZoneForTeam(teamId);
                boolean areaClear = true;
                // With no fire zone recorded, areaClear stays true and only the time rules below
                // decide the exit.
                if (zone != null) {
                    // Look for any visible enemy around the fire zone
                    double r = 18.0;
                    List<LivingEntity> nearby = sl.m_6443_(LivingEntity.class,
                            new AABB(zone.f_82479_ - r, zone.f_82480_ - r, zone.f_82481_ - r, zone.f_82479_ + r, zone.f_82480_ + r, zone.f_82481_ + r),
                            e -> e != null && e.m_6084_());
                    int myTeam = TeamManager.getTeamId(mob.m_20148_());
                    for (LivingEntity e : nearby) {
                        if (e instanceof ArmorStand) continue;
                        int et = TeamManager.getTeamId(e.m_20148_());
                        if (et == myTeam) continue;
                        // Allies that aren't secretly hostile, and protected passives, don't count
                        boolean friendly = (myTeam == 0 || et == 0) ? (TeamConfig.COMMON.preventPassiveTargeting.get() && et == 0) : (AllianceManager.isAllied(myTeam, et) && !AllianceManager.isSecretHostile(myTeam, et));
                        if (friendly) continue;
                        if (DetectionUtil.isSeenBy(mob, e)) { areaClear = false; break; }
                    }
                }
                // Consider time-based expiration of threat and area clear persistence
                TeamOrders.ThreatInfo recent = TeamOrders.getLastThreat(teamId);
                long now = mob.m_9236_().m_46467_();
                long ttl = TeamConfig.COMMON.orderContactTtlTicks.get();
                // A ttl of 0 or less turns off expiry, so only a missing report counts as expired;
                // with ttl 200, a report from level time 1000 expires after 1200.
                boolean threatExpired = (recent == null) || (ttl > 0 && (now - recent.time) > ttl);
                // accumulate area clear duration
                if (areaClear) {
                    if (suppressionClearSinceTick < 0) suppressionClearSinceTick = now;
                } else {
                    suppressionClearSinceTick = -1L;
                }
                // Example: clear first seen at 1000 allows a return to MARCH from 1080 on, even if
                // the threat has not expired.
                boolean clearLongEnough = (suppressionClearSinceTick >= 0) && (now - suppressionClearSinceTick >= 80); // 4s
                if (areaClear && (threatExpired || clearLongEnough)) {
                    TeamOrders.setMarchOrder(teamId, mob.m_20148_());
                    TeamSuppressionGoal.clearSuppressionForTeam(teamId);
                    suppressionClearSinceTick = -1L;
                }
            }
        } catch (Throwable ignored) {}
    }

    private LivingEntity findNearestHostile(ServerLevel sl) {
        // The search box is the mob's bounding box grown by 32 on every side, so corners reach
        // beyond 32 blocks; ranking uses squared distance.
        double r = 32.0;
        // Query all LivingEntities and apply the team-aware decision
        List<LivingEntity> list = sl.m_6443_(LivingEntity.class, mob.m_20191_().m_82400_(r), e -> e != mob && e.m_6084_());
        LivingEntity best = null;
        double bestD2 = Double.MAX_VALUE;
        int myTeam = TeamManager.getTeamId(mob.m_20148_());
        for (LivingEntity e : list) {
            // Players for which either m_5833_ or m_7500_ is true are never chosen.
            if (e instanceof Player pl && (pl.m_5833_() || pl.m_7500_())) continue;
            // Never treat suppression decoys as valid targets
            if (e instanceof ArmorStand && "armor_stand".equals(e.getPersistentData().m_128461_("SuppressionType"))) continue;
            // Team-aware hostility: teammates and allies skip; unteamed only skip when passive targeting is prevented
            int et = TeamManager.getTeamId(e.m_20148_());
            if (et == myTeam) continue; // teammate
            // If either side is unteamed, only unteamed entities count as friendly, and only when
            // preventPassiveTargeting is on; between two teams, friendly means allied and not
            // marked secretly hostile.
            boolean friendlyByTeams = (myTeam == 0 || et == 0)
                    ? (TeamConfig.COMMON.preventPassiveTargeting.get() && et == 0)
                    : (AllianceManager.isAllied(myTeam, et) && !AllianceManager.isSecretHostile(myTeam, et));
            // Entities not seen by the leader via DetectionUtil.isSeenBy are skipped, so a hostile
            // behind cover does not cause a report.
            if (!friendlyByTeams && DetectionUtil.isSeenBy(mob, e)) {
                double d2 = mob.m_20280_(e);
                if (d2 < bestD2) { bestD2 = d2; best = e; }
            }
        }
        return best;
    }

    private int countAllies(ServerLevel sl, Vec3 center, double radius) {
        // Counts every living entity with the leader's team id, other than the leader itself, with
        // no visibility check.
        int myTeam = TeamManager.getTeamId(mob.m_20148_());
        List<LivingEntity> list = sl.m_6443_(LivingEntity.class, new AABB(center, center).m_82400_(radius), e -> e != null && e.m_6084_() && e != mob);
        int c = 0;
        for (LivingEntity e : list) {
            int et = TeamManager.getTeamId(e.m_20148_());
            if (et == myTeam) c++;
        }
        return c;
    }

    private int countEnemies(ServerLevel sl, Vec3 center, double radius) {
        int myTeam = TeamManager.getTeamId(mob.m_20148_());
        // The area is a cube with sides of twice the radius around center, not a sphere.
        List<LivingEntity> list = sl.m_6443_(LivingEntity.class, new AABB(center, center).m_82400_(radius), e -> e != null && e.m_6084_() && e != mob);
        int c = 0;
        for (LivingEntity e : list) {
            // As in the nearest-hostile search, suppression decoys are not counted as enemies.
            if (e instanceof Player pl && (pl.m_5833_() || pl.m_7500_())) continue;
            if (e instanceof ArmorStand && "armor_stand".equals(e.getPersistentData().m_128461_("SuppressionType"))) continue;
            int et = TeamManager.getTeamId(e.m_20148_());
            if (et == myTeam) continue;
            boolean friendlyByTeams = (myTeam == 0 || et == 0)
                    ? (TeamConfig.COMMON.preventPassiveTargeting.get() && et == 0)
                    : (AllianceManager.isAllied(myTeam, et) && !AllianceManager.isSecretHostile(myTeam, et));
            // Unlike findNearestHostile, the count needs no line of sight, so hidden enemies still
            // weigh against ONSLAUGHT.
            if (!friendlyByTeams) c++;
        }
        return c;
    }
}
