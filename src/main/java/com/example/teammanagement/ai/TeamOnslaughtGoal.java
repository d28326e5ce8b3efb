package com.example.teammanagement.ai;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.alliance.AllianceManager;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.orders.LookoutManager;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Attack goal toward the last known enemy position (remembered threat).
 * Active when team order is ONSLAUGHT; continues until enemy is dead or target switches.
 */
public class TeamOnslaughtGoal extends Goal {

    private final Mob mob;
    private TeamOrders.ThreatInfo last;
    private LivingEntity targetEntity; // actual entity to attack
    private int staleCheckTicks = 0;

    public TeamOnslaughtGoal(Mob mob) {
        this.mob = mob;
        // No flags are claimed, so movement, look and target goals keep running alongside this
        // one. This goal only nudges navigation and targeting.
        m_7021_(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean m_8036_() {
        if (!TeamConfig.COMMON.ordersEnabled.get()) return false;
        // Team id 0 or below means no usable team, so such mobs never take directives.
        int teamId = TeamManager.getTeamId(mob.m_20148_());
        if (teamId <= 0) return false;
        // Leaders never follow their own Onslaught directive
        if (TeamManager.getRole(mob.m_20148_()) == TeamRole.LEADER) return false;
        // When an active lookout exists for this team, hand control to lookout patrol/ chase.
        // Attempt to detect lookout but guard against linkage errors.
        try {
            // Any lookout order for the team, even one unrelated to this mob, hands control to
            // lookout behaviour.
            LookoutManager.LookoutOrder lo = LookoutManager.get(teamId);
            if (lo != null) return false;
        } catch (Throwable ignored) {
            // If the lookout lookup fails, ignore lookout checks
        }
        if (TeamOrders.getOrder(teamId) != TeamOrders.Order.ONSLAUGHT) return false;

        // Check reaction probability
        if (!ReactionController.canReactToDirective(mob, TeamOrders.Order.ONSLAUGHT)) return false;

        // The threat is stored here because m_8056_ reads it straight after this returns true.
        last = TeamOrders.getLastThreat(teamId);
        if (last == null) return false;

        // Cache the target entity if we have UUID
        if (last.entityUuid != null) {
            // A null or dead entity makes the suppression check below throw. The catch swallows
            // that, and the next line clears the cache anyway.
            this.targetEntity =  findEntityByUuid(last.entityUuid);
            // Treat suppression armor stands as invalid onslaught targets so we don't pursue them.
            boolean isSuppressionStand = false;
            try {
                isSuppressionStand = (this.targetEntity instanceof ArmorStand) || "armor_stand".equals(this.targetEntity.getPersistentData().m_128461_("SuppressionType"));
            } catch (Throwable ignored) {}
            // The goal still starts without a cached entity and then heads for the remembered
            // position only.
            if (this.targetEntity == null || !this.targetEntity.m_6084_() || isSuppressionStand) this.targetEntity = null;
        }

        // A threat record alone is enough to start, even if its entity can't be found.
        return true;
    }

    @Override
    public void m_8056_() {
        // Restarting the counter delays the first nearby-enemy rescan by a full 20 ticks after
        // each start.
        staleCheckTicks = 0;
        // Defensive: ensure we didn't start with a suppression stand as the current target
        try {
            LivingEntity cur = this.mob.m_5448_();
            if (cur != null) {
                boolean isStand = "armor_stand".equals(cur.getPersistentData().m_128461_("SuppressionType"));
                int targetTeam = com.example.teammanagement.team.TeamManager.getTeamId(cur.m_20148_());
                int myTeam = com.example.teammanagement.team.TeamManager.getTeamId(this.mob.m_20148_());
                // The ids take the form -(teamId + 1). Team 3's stands are on -4, so a target on
                // that id is one of its own stands and is dropped.
                boolean isOwnStandTeam = (myTeam > 0) && (targetTeam == -(myTeam + 1));
                if (isStand || isOwnStandTeam) {
                    this.mob.m_6710_(null);
                    this.mob.m_21561_(false);
                }
            }
        } catch (Throwable ignored) {}
        if (last != null) {
            double moveSpeed = TeamConfig.COMMON.onslaughtMoveSpeed.get();
            // A live cached target leaves pathing to the attack AI, so this goal stops its own
            // navigation and, when the mob has no target yet, hands it this one.
            if (targetEntity != null && targetEntity.m_6084_()) {
                // If the target is alive, let AI handle attack
                if (mob.m_5448_() == null) mob.m_6710_(targetEntity);
                mob.m_21573_().m_26573_();
            } else if (!WorldBorderHelper.maybeNudgeTowardWorldCenter(mob, moveSpeed)) {
                // Otherwise move toward last known position
                Vec3 wp = NodeRouter.getWaypoint(mob, last.pos);
                // Movement goes through a router waypoint rather than straight to the threat
                // position.
                NavLimiter.maybeMoveTo(mob, wp.f_82479_, wp.f_82480_, wp.f_82481_, moveSpeed);
            }
            // Small dose of malice at the last known position so others can congregate.
            try {
                double w = TeamConfig.COMMON.maliceEnemyWeight.get();
                double r = TeamConfig.COMMON.maliceEnemyRadius.get();
                // The id comes from the team number only, so every member refreshes the same
                // heatmap entry instead of stacking one per mob.
                java.util.UUID id = java.util.UUID.nameUUIDFromBytes(("onsl_" + com.example.teammanagement.team.TeamManager.getTeamId(mob.m_20148_())).getBytes(StandardCharsets.UTF_8));
                // The entry expires 60 ticks after the current game time and must be re-added to
                // persist.
                MaliceHeatmap.add(mob.m_9236_(), id, last.pos.f_82479_, last.pos.f_82480_, last.pos.f_82481_, w, r, (mob.m_9236_().m_46467_() + 60L));
            } catch (Throwable ignored) {}
        }
    }

    @Override
    public boolean m_8045_() {
        int teamId = TeamManager.getTeamId(mob.m_20148_());
        // Check if order changed
        if (TeamOrders.getOrder(teamId) != TeamOrders.Order.ONSLAUGHT) return false;
        // If we were attacked by someone we can't see, report it and drop the Onslaught order.
        // However, ignore legitimate allies (same team or allied teams unless secret enemy).
        LivingEntity lastAttacker = mob.m_21188_();
        // An unseen attacker that is not friendly ends the whole team's Onslaught, not just this
        // mob's part.
        if (lastAttacker != null && lastAttacker.m_6084_() && !DetectionUtil.isSeenBy(mob, lastAttacker)) {
            int attackerTeam = TeamManager.getTeamId(lastAttacker.m_20148_());
            // Team 0 is never treated as allied. An ally marked secret-hostile counts as an enemy.
            boolean friendly = (attackerTeam == teamId) || (attackerTeam != 0 && AllianceManager.isAllied(teamId, attackerTeam) && !AllianceManager.isSecretHostile(teamId, attackerTeam));
            if (!friendly) {
                // check reaction probability before declaring enemy
                if (!ReactionController.canReactToEnemy(mob, lastAttacker)) {
                    // A failed reaction roll ends the goal without reporting the attacker or
                    // changing the order.
                    return false;
                }
                // report the attacker as an enemy threat so others can mobilize
                TeamOrders.reportThreat(teamId, lastAttacker.m_20182_(), lastAttacker.m_7755_().getString(), mob.m_9236_().m_46467_(), lastAttacker.m_20148_());
                // clear expected Onslaught and reset reaction state
                TeamOrders.setOrder(teamId, TeamOrders.Order.NONE);
                com.example.teammanagement.ai.ReactionController.resetEnemy(mob);
                mob.m_6710_(null);
                return false;
            }
        }
        TeamOrders.ThreatInfo currentThreat = TeamOrders.getLastThreat(teamId);
        if (currentThreat == null) return false;
        // If enemy entity is dead, stop
        if (targetEntity != null && !targetEntity.m_6084_()) return false;
        return true;
    }

    @Override
    public void m_8037_() {
        // If we currently can see our target, don't override its tracking
        try {
            LivingEntity t = mob.m_5448_();
            if (t != null && t.m_6084_() && DetectionUtil.isSeenBy(mob, t)) {
                return;
            }
        } catch (Throwable ignored) {}

        // The counter only advances on ticks where the mob can't see its target, so the rescan
        // interval stretches while it can.
        staleCheckTicks++;
        // Refresh entity target when threat updates
        TeamOrders.ThreatInfo now = TeamOrders.getLastThreat(TeamManager.getTeamId(mob.m_20148_()));
        if (now == null) return;
            // If we were recently attacked by a non-same-team, non-allied entity, retaliate immediately
            try {
                LivingEntity lastAttacker = mob.m_21188_();
                if (lastAttacker != null && lastAttacker.m_6084_()) {
                    int myTeam = TeamManager.getTeamId(mob.m_20148_());
                    int attackerTeam = TeamManager.getTeamId(lastAttacker.m_20148_());
                    // This uses the same friendly rule as m_8045_. Here, an enemy that passes the
                    // reaction roll is fought in place rather than ending the order.
                    boolean allied = (attackerTeam == myTeam) || (attackerTeam != 0 && AllianceManager.isAllied(myTeam, attackerTeam) && !AllianceManager.isSecretHostile(myTeam, attackerTeam));
                    if (!allied) {
                        if (!ReactionController.canReactToEnemy(mob, lastAttacker)) {
                            // not responding to this enemy; continue other checks
                        } else {
                            this.mob.m_6710_(lastAttacker);
                            this.mob.m_21561_(true);
                            // Report as an active threat so friendly groups can respond elsewhere
                            TeamOrders.reportThreat(myTeam, lastAttacker.m_20182_(), lastAttacker.m_7755_().getString(), this.mob.m_9236_().m_46467_(), lastAttacker.m_20148_());
                        }
                    }
                }
            } catch (Throwable ignored) {}
        // Rescan periodically for nearby enemies (every 20 ticks)
        if (staleCheckTicks % 20 == 0) {
            LivingEntity nearbyEnemy = scanForNearbyEnemies();
            if (nearbyEnemy != null) {
                if (ReactionController.canReactToEnemy(mob, nearbyEnemy)) {
                    mob.m_6710_(nearbyEnemy);
                    mob.m_21561_(true);
                    targetEntity = nearbyEnemy;
                }
            } else if (now.entityUuid != null) {
                // Re-check if the original target is still valid
                LivingEntity currentTarget =  findEntityByUuid(now.entityUuid);
                // A vanished original target halts movement for this tick and skips re-pathing
                // until a later tick.
                if (currentTarget == null || !currentTarget.m_6084_()) {
                    mob.m_21573_().m_26573_();
                    return;
                }
                // Reacquire the original target
                if (ReactionController.canReactToEnemy(mob, currentTarget)) {
                    targetEntity = currentTarget;
                }
            }
        }
        // Re-path when the threat changed or we're far from it
        if (last == null || now.time != last.time || now.pos.m_82554_(mob.m_20182_()) > 3.0) {
            last = now;
            double moveSpeed = TeamConfig.COMMON.onslaughtMoveSpeed.get();
            if (targetEntity != null && targetEntity.m_6084_()) {
                mob.m_21573_().m_26573_();
            } else if (!WorldBorderHelper.maybeNudgeTowardWorldCenter(mob, moveSpeed)) {
                Vec3 wp = NodeRouter.getWaypoint(mob, now.pos);
                NavLimiter.maybeMoveTo(mob, wp.f_82479_, wp.f_82480_, wp.f_82481_, moveSpeed);
            }
            // Look toward the destination while we advance/engage
            mob.m_21563_().m_24946_(now.pos.f_82479_, now.pos.f_82480_ + 1.5, now.pos.f_82481_);
            // Weak continuous malice at the latest known position
            try {
                double w = TeamConfig.COMMON.maliceEnemyWeight.get();
                double r = TeamConfig.COMMON.maliceEnemyRadius.get();
                java.util.UUID id = java.util.UUID.nameUUIDFromBytes(("onsl_" + TeamManager.getTeamId(mob.m_20148_())).getBytes(StandardCharsets.UTF_8));
                MaliceHeatmap.add(mob.m_9236_(), id, now.pos.f_82479_, now.pos.f_82480_, now.pos.f_82481_, w, r, (mob.m_9236_().m_46467_() + 60L));
            } catch (Throwable ignored) {}
        } else {
            // Even if threat time unchanged, keep facing the destination
            if (targetEntity != null && targetEntity.m_6084_()) {
                mob.m_21573_().m_26573_();
            } else {
                mob.m_21563_().m_24946_(now.pos.f_82479_, now.pos.f_82480_ + 1.5, now.pos.f_82481_);
            }
        }
    }

    @Override
    public void m_8041_() {
        // Clear navigation and current target to stop attacking
        mob.m_21573_().m_26573_();
        // The mob's target is always cleared on stop, even one picked up from the nearby-enemy
        // scan.
        mob.m_6710_(null);
        last = null;
        targetEntity = null;
        staleCheckTicks = 0;
        TeamManagementMod.LOGGER.info("[Onslaught] {} - STOPPED (cleared target)", mob.m_7755_().getString());
    }

    /**
     * Scans nearby area for enemy entities (hostile mobs, players, etc.)
     * Returns the nearest visible enemy entity, or null if none found.
     */
    private LivingEntity scanForNearbyEnemies() {
        if (!(mob.m_9236_() instanceof ServerLevel)) return null;

        int teamId = TeamManager.getTeamId(mob.m_20148_());
        // This radius is fixed and ignores configuration.
        double scanRadius = 32.0;

        // Find all living entities in radius
        AABB searchBox = mob.m_20191_().m_82400_(scanRadius);
        List<LivingEntity> nearbyEntities = mob.m_9236_().m_6443_(LivingEntity.class, searchBox, entity -> {
            // Exclude self and dead entities
            if (entity == mob || !entity.m_6084_()) return false;

            int targetTeam = TeamManager.getTeamId(entity.m_20148_());

            // Exclude same team
            if (targetTeam == teamId) return false;

            // Exclude allied teams
            if (targetTeam != 0 && teamId != 0 && AllianceManager.isAllied(teamId, targetTeam) && !AllianceManager.isSecretHostile(teamId, targetTeam)) {
                return false;
            }

            // Check if we can see this entity
            return DetectionUtil.isSeenBy(mob, entity);
        });

        if (nearbyEntities.isEmpty()) return null;

        // Find nearest
        LivingEntity closest = null;
        double closestDist = Double.MAX_VALUE;

        for (LivingEntity entity : nearbyEntities) {
            // Squared distance is enough for picking the nearest entity and avoids a square root.
            double dist = mob.m_20280_(entity);
            if (dist < closestDist) {
                closest = entity;
                closestDist = dist;
            }
        }

        return closest;
    }

    /**
     * Searches all server levels for an entity with the given UUID.
     * Returns the entity if found, null otherwise.
     */
    private LivingEntity findEntityByUuid(UUID uuid) {
        // Every server dimension is searched, so the threat entity can be found even in another
        // dimension.
        if (!(mob.m_9236_() instanceof ServerLevel level)) return null;

        // Search through all dimensions
        try {
            MinecraftServer server = level.m_7654_();
            if (server == null) return null;
            for (ServerLevel serverLevel : server.m_129785_()) {
                Entity entity = serverLevel.m_8791_(uuid);
                if (entity instanceof LivingEntity living && living.m_6084_()) {
                    return living;
                }
            }
        } catch (Exception ignored) {}

        return null;
    }
}
