/*
 * Moves a team mob after its march leader while the team's order is MARCH, keeping it in a band
 * around that leader and letting it break off for nearby fights. The start check takes the team's
 * march commander as leader when one is set, else the team leader. It refuses leaders themselves,
 * teams with a lookout, a leader in another dimension and a mob that is already engaged. Each tick
 * updates a heading from how the leader moved, then steps toward the leader, steps ahead along the
 * heading or drifts, and falls back to pathing straight at the leader entity when no progress is
 * made. The continue check can end the whole team's march: an unseen, unfriendly attacker is
 * reported as a threat and the team order is reset to NONE.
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
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class TeamMarchGoal extends Goal {
    private final Mob mob;
    private int teamId;
    /**
     * The entity being followed: set in m_8036_, looked up again in m_8045_ when it is dead or
     * missing, and cleared in m_8041_.
     */
    private LivingEntity leader;
    /**
     * Leader position at the last heading update, so the heading comes from the leader's movement
     * over one interval.
     */
    private Vec3 lastLeaderPos;
    /**
     * Unit-length heading that the forward and drift moves follow.
     */
    private Vec3 marchDirection;
    /**
     * Ticks since the last heading update, reset to 0 at each interval; the drift move and the
     * enemy scan both key off it.
     */
    private int updateTicks = 0;
    private Vec3 targetPosition;
    private static final Vec3 DEFAULT_DIRECTION = new Vec3(0.0, 0.0, 1.0);
    /**
     * Smallest leader distance since the last progress reset; MAX_VALUE means none has been
     * recorded yet.
     */
    private double lastDistToLeader = Double.MAX_VALUE;
    /**
     * Ticks spent outside the follow radius without closing on lastDistToLeader; above 45, the mob
     * switches to entity pathing.
     */
    private int noProgressTicks = 0;
    /**
     * Game time until which the mob paths straight at the leader entity instead of using the band
     * moves.
     */
    private long entityFollowUntilTick = 0L;

    public TeamMarchGoal(Mob mob) {
        this.mob = mob;
        // Claims only MOVE, so goals holding the TARGET flag can still run while the mob marches.
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!TeamConfig.COMMON.ordersEnabled.get())
            return false;
        if (!TeamConfig.COMMON.marchEnabled.get())
            return false;

        UUID id = mob.m_20148_();
        teamId = TeamManager.getTeamId(id);
        if (teamId <= 0)
            return false;
        // Mobs with the LEADER role never march, even when a separate march commander is set.
        if (TeamManager.getRole(id) == TeamRole.LEADER)
            return false;
        // An active lookout for the team blocks marching; if reading it throws, the checks go on.
        try {
            if (LookoutManager.get(teamId) != null)
                return false;
        } catch (Throwable ignored) {
        }

        // Check team order
        TeamOrders.Order order = TeamOrders.getOrder(teamId);
        if (order != TeamOrders.Order.MARCH)
            return false;

        // A per-mob refusal from ReactionController keeps this mob out of the march even while the
        // order stands.
        if (!ReactionController.canReactToDirective(mob, TeamOrders.Order.MARCH))
            return false;

        // Check if specific march commander is set
        UUID marchCommanderUuid = TeamOrders.getMarchCommander(teamId);
        if (marchCommanderUuid != null) {
            // Use specific player as leader
            leader = findEntityByUuid(marchCommanderUuid);
        } else {
            // Fallback to team leader
            leader = TeamManager.getLeaderEntity(teamId);
        }

        // A missing or dead leader, such as a commander found in no level, refuses the march.
        if (leader == null || !leader.m_6084_())
            return false;

        // Require same dimension
        if (!mob.m_9236_().m_46472_().equals(leader.m_9236_().m_46472_()))
            return false;

        return !engaged();
    }

    @Override
    public boolean m_8045_() {
        if (!TeamConfig.COMMON.marchEnabled.get())
            return false;
        if (teamId <= 0)
            return false;

        // Check team order is still MARCH
        TeamOrders.Order order = TeamOrders.getOrder(teamId);
        if (order != TeamOrders.Order.MARCH)
            return false;

        // A live target the mob can see ends the march, so the combat goals take over; errors in
        // this check are ignored.
        try {
            var cur = mob.m_5448_();
            if (cur != null && cur.m_6084_()) {
                if (DetectionUtil.isSeenBy(mob, cur))
                    return false;
            }
        } catch (Throwable ignored) {
        }

        var lastAttacker = mob.m_21188_();
        // Only an attacker that hurt this mob but is out of its view is handled here.
        if (lastAttacker != null && lastAttacker.m_6084_() && !DetectionUtil.isSeenBy(mob, lastAttacker)) {
            // 같은 팀/허용 연합은 스킵, 그 외만 경계+전원 철회
            int attackerTeam = TeamManager.getTeamId(lastAttacker.m_20148_());
            boolean friendly = attackerTeam == teamId;
            if (!friendly && attackerTeam != 0 && TeamConfig.COMMON.ordersEnabled.get()
                    && AllianceManager.isAllied(teamId, attackerTeam)
                    && !AllianceManager.isSecretHostile(teamId, attackerTeam)) {
                friendly = true;
            }
            if (!friendly) {
                // When ReactionController declines, the march ends for this mob only and the team
                // order is left as it is.
                if (!ReactionController.canReactToEnemy(mob, lastAttacker))
                    return false;
                // Reports the attacker's position, name, game time and UUID to the team, then sets
                // the order to NONE, which fails the MARCH check above for every marching member
                // on its next continue check.
                TeamOrders.reportThreat(teamId, lastAttacker.m_20182_(), lastAttacker.m_7755_().getString(),
                        mob.m_9236_().m_46467_(), lastAttacker.m_20148_());
                TeamOrders.setOrder(teamId, TeamOrders.Order.NONE);
                ReactionController.resetEnemy(mob);
                mob.m_6710_(null);
                return false;
            }
        }

        try {
            if (LookoutManager.get(teamId) != null)
                return false;
        } catch (Throwable ignored) {
        }

        // Re-check leader validity
        if (leader == null || !leader.m_6084_()) {
            UUID marchCommanderUuid = TeamOrders.getMarchCommander(teamId);
            if (marchCommanderUuid != null) {
                leader = findEntityByUuid(marchCommanderUuid);
            } else {
                leader = TeamManager.getLeaderEntity(teamId);
            }

            if (leader == null || !leader.m_6084_())
                return false;
        }

        // Must remain in the same dimension
        if (!mob.m_9236_().m_46472_().equals(leader.m_9236_().m_46472_()))
            return false;

        // Verify marcher still follows the same commander/team
        UUID marchCommanderUuid = TeamOrders.getMarchCommander(teamId);
        // With a commander set, the march ends if the held leader is not that commander or is a
        // player who may no longer command the team; without one, the leader must still be on this
        // team.
        if (marchCommanderUuid != null) {
            if (!leader.m_20148_().equals(marchCommanderUuid)) {
                return false;
            }
            if (leader instanceof ServerPlayer player && !TeamOrders.canCommandTeam(player, teamId)) {
                return false;
            }
        } else {
            int leaderTeamId = TeamManager.getTeamId(leader.m_20148_());
            if (leaderTeamId != teamId) {
                return false;
            }
        }

        if (mob.m_5448_() != null) {
            LivingEntity target = mob.m_5448_();
            // A live target within marchEngageRadius ends the march; beyond it, only a target seen
            // by the mob ends it, through the check above.
            if (target.m_6084_() && mob.m_20270_(target) <= TeamConfig.COMMON.marchEngageRadius.get()) {
                return false;
            }
        }

        return true;
    }

    /**
     * canContinueToUse's in-view and engage-radius checks, for canUse: a live target in view or
     * within the engage radius, where the march gives way to the combat goals.
     */
    private boolean engaged() {
        LivingEntity cur = mob.m_5448_();
        return cur != null && cur.m_6084_() && (DetectionUtil.isSeenBy(mob, cur) || mob.m_20270_(cur) <= TeamConfig.COMMON.marchEngageRadius.get());
    }

    @Override
    public void m_8056_() {
        if (leader == null)
            return;
        try {
            var cur = mob.m_5448_();
            if (cur != null) {
                // Suppression armor stands, and anything on this team's stand id -(team + 1), are
                // cleared as targets before marching.
                boolean isStand = "armor_stand".equals(cur.getPersistentData().m_128461_("SuppressionType"));
                int targetTeam = TeamManager.getTeamId(cur.m_20148_());
                int myTeam = TeamManager.getTeamId(mob.m_20148_());
                // For example, a mob on team 2 drops a target whose team id is -3.
                boolean isOwnStandTeam = (myTeam > 0) && (targetTeam == -(myTeam + 1));
                if (isStand || isOwnStandTeam) {
                    mob.m_6710_(null);
                    mob.m_21561_(false);
                }
            }
        } catch (Throwable ignored) {
        }
        // Starting leader position, so the first heading update measures movement from here.
        this.lastLeaderPos = leader.m_20182_();

        // marchDirection 초기화:
        // - 기존 시야 방향이 유효(길이>0.01)하면 그걸 사용
        // - 아니면 (0,0,1) 남쪽 방향을 기본값으로 사용
        try {
            Vec3 lookAngle = leader.m_20154_();
            // A length squared above 0.01 means a length above 0.1, so a near-zero look vector
            // falls back to DEFAULT_DIRECTION.
            if (lookAngle != null && lookAngle.m_82556_() > 0.01) {
                this.marchDirection = lookAngle.m_82541_();
            } else {
                this.marchDirection = DEFAULT_DIRECTION;
            }
        } catch (Exception e) {
            this.marchDirection = DEFAULT_DIRECTION;
        }

        // Resets the per-run counters, so a restarted march does not carry over stuck detection or
        // a follow window from the last run.
        this.updateTicks = 0;
        this.targetPosition = null;
        this.lastDistToLeader = Double.MAX_VALUE;
        this.noProgressTicks = 0;
        this.entityFollowUntilTick = 0L;
    }

    @Override
    public void m_8037_() {
        if (leader == null || !leader.m_6084_())
            return;

        // A live target nearer than marchEngageRadius pauses movement this tick; a dead or farther
        // target is dropped and marching goes on.
        if (mob.m_5448_() != null) {
            LivingEntity target = mob.m_5448_();
            if (target.m_6084_() && mob.m_20270_(target) < TeamConfig.COMMON.marchEngageRadius.get()) {
                return;
            }
            mob.m_6710_(null);
        }

        updateTicks++;

        // Update march direction periodically
        int updateInterval = TeamConfig.COMMON.marchUpdateInterval.get();
        // With an interval of 20 and the leader moving (3, 0, 4) over those ticks, the heading
        // becomes (0.6, 0, 0.8); vertical movement stays in the heading.
        if (updateTicks >= updateInterval) {
            updateTicks = 0;

            Vec3 currentLeaderPos = leader.m_20182_();
            Vec3 leaderMovement = currentLeaderPos.m_82546_(lastLeaderPos);

            // Movement under 0.1 blocks per interval counts as standing still, and the leader's
            // look direction is used instead; if that is also near zero, the old heading stays.
            if (leaderMovement.m_82556_() > 0.01) {
                marchDirection = leaderMovement.m_82541_();
            } else {
                try {
                    Vec3 lookAngle = leader.m_20154_();
                    if (lookAngle != null && lookAngle.m_82556_() > 0.01) {
                        marchDirection = lookAngle.m_82541_();
                    }
                } catch (Exception e) {
                    // Keep existing direction
                }
            }

            lastLeaderPos = currentLeaderPos;
        }

        if (marchDirection == null) {
            marchDirection = DEFAULT_DIRECTION;
        }

        // Keep within the follow radius of the leader
        double followRadius = TeamConfig.COMMON.marchFollowRadius.get();
        double distToLeader = mob.m_20270_(leader);
        long now = mob.m_9236_().m_46467_();

        final double catchupSpeed = TeamConfig.COMMON.marchCatchupSpeed.get();
        final double forwardSpeed = TeamConfig.COMMON.marchForwardSpeed.get();
        final double bandSpeed    = TeamConfig.COMMON.marchBandSpeed.get();
        final double followLeaderSpeed = TeamConfig.COMMON.marchFollowLeaderSpeed.get();

        // Progress means closing at least 0.1 blocks on the best distance so far; lastDistToLeader
        // only ever shrinks between resets, so a mob that drifts back keeps counting. Within the
        // follow radius the mob holds its place in the formation, which is no lack of progress.
        if (distToLeader > followRadius && distToLeader >= lastDistToLeader - 0.1) noProgressTicks++;
        else { noProgressTicks = 0; lastDistToLeader = distToLeader; }

        // During the follow window set below, the mob only paths at the leader entity, skipping
        // the band moves and the enemy scan.
        if (now < entityFollowUntilTick) {
            mob.m_21573_().m_5624_(leader, followLeaderSpeed);
            return;
        }

        // With followRadius 8, beyond 8 the mob steps 2 blocks toward the leader at catch-up
        // speed, under 4 it steps 3 blocks along the heading, and between 4 and 8 it drifts. When
        // WorldBorderHelper returns true, this tick's own move is skipped.
        if (distToLeader > followRadius) {
            if (!WorldBorderHelper.maybeNudgeTowardWorldCenter(mob, catchupSpeed)) {
                Vec3 toLeader = leader.m_20182_().m_82546_(mob.m_20182_()).m_82541_();
                targetPosition = mob.m_20182_().m_82549_(toLeader.m_82490_(2.0));
                NavLimiter.maybeMoveTo(mob, targetPosition.f_82479_, targetPosition.f_82480_, targetPosition.f_82481_, catchupSpeed);
            }
        } else if (distToLeader < followRadius * 0.5) {
            if (!WorldBorderHelper.maybeNudgeTowardWorldCenter(mob, forwardSpeed)) {
                targetPosition = mob.m_20182_().m_82549_(marchDirection.m_82490_(3.0));
                NavLimiter.maybeMoveTo(mob, targetPosition.f_82479_, targetPosition.f_82480_, targetPosition.f_82481_, forwardSpeed);
            }
        } else {
            // Drift runs when updateTicks is a multiple of 10, including 0 just after a heading
            // update; the goal point is 2 blocks ahead plus random X and Z offsets in [-2, 2).
            if (updateTicks % 10 == 0) {
                if (!WorldBorderHelper.maybeNudgeTowardWorldCenter(mob, bandSpeed)) {
                    double offsetX = (mob.m_217043_().m_188500_() - 0.5) * 4.0;
                    double offsetZ = (mob.m_217043_().m_188500_() - 0.5) * 4.0;
                    Vec3 offset = new Vec3(offsetX, 0, offsetZ);
                    targetPosition = mob.m_20182_().m_82549_(marchDirection.m_82490_(2.0)).m_82549_(offset);
                    NavLimiter.maybeMoveTo(mob, targetPosition.f_82479_, targetPosition.f_82480_, targetPosition.f_82481_, bandSpeed);
                }
            }
        }

        // After more than 45 ticks without progress, the mob follows the leader entity directly
        // for 60 game ticks, and the count restarts from the current distance.
        if (noProgressTicks > 45) {
            entityFollowUntilTick = now + 60L;
            mob.m_21573_().m_5624_(leader, followLeaderSpeed);
            noProgressTicks = 0;
            lastDistToLeader = distToLeader;
        }

        // Check for nearby enemies to engage
        if (mob.m_5448_() == null && updateTicks % 20 == 0) {
            if (mob.m_9236_() instanceof ServerLevel sl) {
                double engageRadius = TeamConfig.COMMON.marchEngageRadius.get();
                // The box is the mob's bounds grown by the radius on every side, so its corners
                // reach past the radius; the straight-line check below trims those.
                AABB searchBox = mob.m_20191_().m_82400_(engageRadius);
                List<LivingEntity> nearbyEntities = sl.m_6443_(LivingEntity.class, searchBox,
                        e -> e != mob && e.m_6084_() && isValidTarget(e) && DetectionUtil.isSeenBy(mob, e));
                if (!nearbyEntities.isEmpty()) {
                    LivingEntity closest = null;
                    double closestD2 = Double.MAX_VALUE;
                    for (LivingEntity entity : nearbyEntities) {
                        // Compares squared distances and takes the square root only once, for the
                        // closest entity.
                        double d2 = mob.m_20280_(entity);
                        if (d2 < closestD2) {
                            closestD2 = d2;
                            closest = entity;
                        }
                    }
                    if (closest != null) {
                        double finalDist = Math.sqrt(closestD2);
                        if (finalDist <= engageRadius) {
                            mob.m_6710_(closest);
                            mob.m_21561_(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void m_8041_() {
        marchDirection = null;
        targetPosition = null;
        lastLeaderPos = null;
        leader = null;
        // Stops navigation so the last march path is not walked after the goal ends, then clears
        // the stuck tracking for the next run.
        mob.m_21573_().m_26573_();
        lastDistToLeader = Double.MAX_VALUE;
        noProgressTicks = 0;
        entityFollowUntilTick = 0L;
    }

    // Helper method to find entity by UUID
    private LivingEntity findEntityByUuid(UUID uuid) {
        // Entities can only be looked up from a server-side world; the client side gets null.
        if (!(mob.m_9236_() instanceof ServerLevel)) {
            return null;
        }

        ServerLevel serverLevel = (ServerLevel) mob.m_9236_();

        try {
            // Try to find the entity using Minecraft server
            var server = serverLevel.m_7654_();
            if (server == null) {
                return null;
            }

            // Searches every level on the server and returns the first live match; a commander
            // found in another dimension is refused later by the dimension checks.
            for (ServerLevel level : server.m_129785_()) {
                var entity = level.m_8791_(uuid);
                if (entity instanceof LivingEntity living && living.m_6084_()) {
                    return living;
                }
            }
        } catch (Exception e) {
            // Lookup failed
        }

        return null;
    }

    // Check if an entity is a valid combat target
    private boolean isValidTarget(LivingEntity entity) {
        if (entity == mob)
            return false;
        if (entity == leader)
            return false;

        // 플레이어는 마지막 공격자만 대상으로 인정
        if (entity instanceof Player pl) {
            // Players count only if they are this mob's last attacker, and they skip the team and
            // alliance checks below.
            return mob.m_21188_() == pl;
        }

        // Check team affiliation
        int entityTeam = TeamManager.getTeamId(entity.m_20148_());
        if (entityTeam == teamId)
            return false;
        // Allied teams are refused unless marked secret-hostile; a team id of 0 on either side
        // skips the alliance lookup.
        if (teamId != 0 && entityTeam != 0 && AllianceManager.isAllied(teamId,
                entityTeam)) {
            if (!AllianceManager.isSecretHostile(teamId, entityTeam))
                return false;
        }

        // Consider any monster-like entity as a valid combat target
        if (entity instanceof Monster) {
            return true;
        }
        if (entity instanceof Enemy) {
            // Allowed; visibility is checked when acquiring a target
            try {
                // If we were attacked by them, they're valid
                if (mob.m_21188_() == entity)
                    return true;
                // Not a mob or has no target of its own
                if (!(entity instanceof Mob mobEntity) || mobEntity.m_5448_() == null)
                    return true;
            } catch (Exception ignored) {
            }
            return true;
        }
        return false;
    }
}
