/*
 * Drives a ranged mob's suppressive fire on a team-wide fire zone, using invisible armor stands
 * spawned around that zone as what it shoots at. Two static maps keyed by team id hold each team's
 * stand list and zone: spawnSuppressionTargets fills both, removeTeamSuppressionTargets and
 * clearSuppressionForTeam empty them, and every goal instance reads them each tick. The goal
 * activates only for a ranged mob of a positive team whose order is SUPPRESSION, with a living
 * leader and a registered zone; on start it caches the zone and snaps its facing toward it. Each
 * tick it prefers a live attacker or a visible enemy near the zone, and otherwise aims at the
 * nearest stand within 8 blocks of the zone. Mobs split into two groups by id parity, and the
 * groups take turns resting in cover, one wave slot each. The goal ends when the zone is cleared
 * or moves more than 5 blocks, the order changes, health falls to a quarter, or an unseen hostile
 * attacks.
 */
package com.example.teammanagement.ai;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.alliance.AllianceManager;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.mixin.ArmorStandAccessor;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;

import com.google.common.collect.Lists;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * One instance belongs to one mob; only the two static maps and the static helpers below are
 * shared between instances and teams.
 */
public class TeamSuppressionGoal extends Goal {
   private final Mob mob;
   /**
    * Holds the same object as mob when it implements RangedAttackMob, otherwise null; a null value
    * blocks activation and makes the per-tick method return at once.
    */
   private final RangedAttackMob rangedAttackMob;
   /**
    * Looked up afresh on each successful activation check; the continue check and findVisibleEnemy
    * read it, and the latter never picks the leader as an enemy.
    */
   private LivingEntity leader;
   private LivingEntity target;
   /**
    * Copy of the team's zone taken at start. It is kept while the registered zone shifts by 5
    * blocks or less, so aiming and stale-stand checks use the position from start time.
    */
   private Vec3 fireZone;
   /**
    * Makes the ACTIVATED info line appear only once for the lifetime of this goal instance.
    */
   private boolean activationLogged = false;
   /**
    * Set to 80 when the goal ends for low health or an unseen attacker; the activation check
    * counts it down by one per call and refuses while it is positive.
    */
   private int suppressionCooldownTicks = 0;
   private boolean softYieldStop = false;


   // Pulsation state
   private long suppressionStartGameTime = 0L;
   private int waveGroup = 0;           // 0/1: selects odd/even waves
   private boolean restingWave = false; // true on the current group's hold slots
   /**
    * Wave slot seen by the previous continue check; the cover search runs only when the slot
    * number differs, so it happens once per resting slot rather than every tick.
    */
   private long lastWaveSlot = Long.MIN_VALUE;
   /**
    * Team id to its spawned stands. Shared by all goals; a team with no entry has nothing to shoot
    * at, and aiming falls back to the zone itself.
    */
   private static final Map<Integer, List<LivingEntity>> TEAM_SUPPRESSION_TARGETS = new ConcurrentHashMap<>();
   /**
    * Team id to the registered fire zone. An absent entry blocks activation and ends running
    * goals, which is how clearing a team stops every teammate.
    */
   private static final Map<Integer, Vec3> TEAM_FIRE_ZONES = new ConcurrentHashMap<>();
   /**
    * Number of stands spawned per zone; the sphere layout in spawnSuppressionTargets divides by
    * this count minus one.
    */
   private static final int SUPPRESSION_STAND_COUNT = 12;
   /**
    * Horizontal radius of the stand layout in blocks; the vertical spread is 0.6 of it, so 2.4
    * blocks above and below the layout centre.
    */
   private static final double SUPPRESSION_SPREAD_RADIUS = 4.0;
   private static final double SUPPRESSION_MIN_SPACING = 2.0;
   /**
    * isValidThreat treats an entity carrying this team id as hostile before any same-team or
    * alliance check.
    */
   public static final int SUPPRESSION_TEAM_ID = Integer.MIN_VALUE;
   private static final double MAX_SUPPRESSION_RANGE = 64.0;
   // Wave timing constants
   private static final int WAVE_INITIAL_DELAY_TICKS = 20;

   /** Length of one wave slot in ticks (100 ticks = 5 seconds). */
   private static final int WAVE_HOLD_TICKS = 100;
   private static final int PEEK_STOP_MARGIN_TICKS = 10;
   private static final int PEEK_LEAD_TICKS = 15;

   /**
    * A mob that is not a RangedAttackMob still gets the goal, but it only logs a warning here and
    * never activates.
    */
   public TeamSuppressionGoal(Mob mob) {
      this.mob = mob;
      if (mob instanceof RangedAttackMob) {
         this.rangedAttackMob = (RangedAttackMob)mob;
      } else {
         this.rangedAttackMob = null;
         TeamManagementMod.LOGGER.warn("[Suppression] Mob {} does not implement RangedAttackMob - suppression goal will not function", mob.m_7755_().getString());
      }

      // An empty set of Goal.Flag values is given to the goal.
      this.m_7021_(EnumSet.noneOf(Goal.Flag.class));
   }

   /**
    * Checks run in a fixed order: cooldown, ranged capability, orders setting, team, order,
    * reaction delay, leader, zone. Only the first of these changes state, by decrementing the
    * cooldown.
    */
   public boolean m_8036_() {
      if (TeamConfig.COMMON.debug.get()) {
         TeamManagementMod.LOGGER.debug("[Suppression] {} - Checking if can use suppression goal", this.mob.m_7755_().getString());
      }

      // The cooldown is counted in calls to this check, so 80 means 80 refusals before the other
      // conditions are looked at again.
      if (this.suppressionCooldownTicks > 0) {
         this.suppressionCooldownTicks--;
         return false;
      } else if (this.rangedAttackMob == null) {
         if (TeamConfig.COMMON.debug.get()) {
            TeamManagementMod.LOGGER.debug("[Suppression] {} - FAIL: Not a ranged mob", this.mob.m_7755_().getString());
         }

         return false;
      } else if (!TeamConfig.COMMON.ordersEnabled.get()) {
         return false;
      } else {
         int teamId = TeamManager.getTeamId(this.mob.m_20148_());
         // Team 0 and every negative id fail here, including the negative ids that
         // spawnSuppressionTargets gives to stands.
         if (teamId <= 0) {
            return false;
         } else {
            TeamOrders.Order order = TeamOrders.getOrder(teamId);
            
            if (order != TeamOrders.Order.SUPPRESSION) {
               if (TeamConfig.COMMON.debug.get()) {
                  TeamManagementMod.LOGGER.debug("[Suppression] {} - FAIL: Wrong order: {} (need SUPPRESSION)", this.mob.m_7755_().getString(), order);
               }
               return false;
            } else if (!ReactionController.canReactToDirective(mob, TeamOrders.Order.SUPPRESSION)) {
               if (TeamConfig.COMMON.debug.get()) {
                  TeamManagementMod.LOGGER.debug("[Suppression] {} - DELAYING reaction to suppression order (reaction window)", this.mob.m_7755_().getString());
               }
               return false;
            } else {
               // The leader is re-read on every passing check, so a leadership change takes effect
               // at the next activation.
               this.leader = TeamManager.getLeaderEntity(teamId);
               if (this.leader != null && this.leader.m_6084_()) {
                  // A zone must already be registered through setFireZoneForTeam or
                  // spawnSuppressionTargets; the order alone is not enough.
                  Vec3 zone = TEAM_FIRE_ZONES.get(teamId);
                  if (zone == null) {
                     if (TeamConfig.COMMON.debug.get()) {
                        TeamManagementMod.LOGGER.debug("[Suppression] {} - FAIL: No fire zone registered for team {}", this.mob.m_7755_().getString(), teamId);
                     }
                     return false;
                  } else {
                     if (!this.activationLogged) {
                        TeamManagementMod.LOGGER.info("[Suppression] {} - ACTIVATED! Fire zone at {}",
                              this.mob.m_7755_().getString(), zone);
                        this.activationLogged = true;
                     }
                     return true;
                  }
               } else {
                  if (TeamConfig.COMMON.debug.get()) {
                     TeamManagementMod.LOGGER.debug("[Suppression] {} - FAIL: No valid leader", this.mob.m_7755_().getString());
                  }
                  return false;
               }
            }
         }
      }
   }

   /**
    * Reads the zone into the cache, resets the wave state and snaps the body and head rotation
    * toward the zone in one step, before the gradual turning done per tick.
    */
   public void m_8056_() {
      int teamId = TeamManager.getTeamId(this.mob.m_20148_());
      this.fireZone = TEAM_FIRE_ZONES.get(teamId);

      // Pulsation init: uniform launch phase + wave group by parity of mob id
      this.suppressionStartGameTime = this.mob.m_9236_().m_46467_();
      // Example: an even m_19879_() value gives group 0, which rests in slots 0, 2, 4…; an odd
      // value gives group 1, which rests in slots 1, 3, 5…
      this.waveGroup = this.mob.m_19879_() & 1;
      this.softYieldStop = false;
      this.restingWave = false;
      // With Long.MIN_VALUE no real slot can match, so the first resting slot after a start always
      // runs the cover search.
      this.lastWaveSlot = Long.MIN_VALUE;

      // Clear all previous targeting state
      this.mob.m_6710_(null);
      this.mob.m_6703_(null);
      this.mob.m_21335_(null);

      // *** INSTANTLY ORIENT THE MOB TO FACE THE FIRE ZONE ***
      if (this.fireZone != null) {
         // Only horizontal deltas feed the yaw. Example: a zone 10 blocks along +X gives atan2(0,
         // 10) = 0°, so yaw is -90; a zone along +Z gives 90° - 90 = 0.
         double dx = this.fireZone.f_82479_ - this.mob.m_20185_();
         double dz = this.fireZone.f_82481_ - this.mob.m_20189_();
         // atan2 gives the angle from +X, and subtracting 90 converts it to Minecraft yaw, where 0
         // faces +Z.
         float yaw = (float)Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;

         // Aims 1.5 blocks above the zone point and measures from the mob's eye height, matching
         // the 1.5 lift used when ticking falls back to the bare zone.
         double dy = this.fireZone.f_82480_ + 1.5 - this.mob.m_20188_();
         double horizontalDist = Math.sqrt(dx * dx + dz * dz);
         // Negated because Minecraft pitch is negative when looking up: a point above the eye
         // gives positive dy and so a negative pitch.
         float pitch = (float)(-Math.toDegrees(Math.atan2(dy, horizontalDist)));

         // Instantly set rotation (no animation)
         this.mob.m_146922_(yaw);
         this.mob.m_146926_(pitch);
         this.mob.m_5618_(yaw);
         this.mob.m_5616_(yaw);
      }

      TeamManagementMod.LOGGER.warn("[Suppression] {} - STARTED: Fire zone at {} (CLEARED ALL TARGETS + instant orient UP)",
         this.mob.m_7755_().getString(), this.fireZone);
   }

   /**
    * Stop conditions come first, in order: zone removed or moved, unseen hostile attacker, health
    * at or below 25%, order change, leader. The wave state is updated only when all of them pass,
    * and then the result is always true.
    */
   public boolean m_8045_() {
      int teamId = TeamManager.getTeamId(this.mob.m_20148_());
      TeamOrders.Order currentOrder = TeamOrders.getOrder(teamId);
      Vec3 zone = TEAM_FIRE_ZONES.get(teamId);

      // If the zone moves more than 5 blocks, the goal stops so the next start re-reads the zone
      // and re-orients. Smaller shifts keep the cached zone; a cleared zone ends the goal.
      if (zone == null) return false;
      if (this.fireZone != null) {
         // Example: cached (0, 64, 0) and registered (4, 64, 3) are exactly 5 apart and the goal
         // continues; (6, 64, 0) is 6 apart and it stops.
         double fireZoneDistChange = this.fireZone.m_82554_(zone);
         if (fireZoneDistChange > 5.0) {
            TeamManagementMod.LOGGER.warn("[Suppression] {} - Fire zone MOVED by {} blocks - RESTARTING goal",
                  this.mob.m_7755_().getString(), String.format("%.1f", fireZoneDistChange));
            return false;
         }
      }

      // The attacker check applies only when DetectionUtil reports the attacker is not seen by
      // this mob; an attacker in view is handled in the per-tick method instead.
      LivingEntity lastAttacker = this.mob.m_21188_();
      if (lastAttacker != null && lastAttacker.m_6084_() && !DetectionUtil.isSeenBy(this.mob, lastAttacker)) {
         int attackerTeam = TeamManager.getTeamId(lastAttacker.m_20148_());
         // && binds tighter than ||, so an attacker counts as friendly when it is on the same
         // team, on a nonzero allied team, or is the cached leader.
         boolean friendly = attackerTeam == teamId || attackerTeam != 0 && AllianceManager.isAllied(teamId, attackerTeam) || lastAttacker == this.leader;
         // Attacked by an unseen hostile: report the threat and yield the goal once the reaction
         // delay allows it; until then the goal goes on.
         if (!friendly && ReactionController.canReactToEnemy(mob, lastAttacker)) {
            if (TeamConfig.COMMON.debug.get()) {
               TeamManagementMod.LOGGER.debug("[Suppression] {} - YIELDING to flee: Attacked by unseen enemy {} (allowing flee goal + team coordination)", this.mob.m_7755_().getString(), lastAttacker.m_7755_().getString());
            }

            TeamOrders.reportThreat(teamId, lastAttacker.m_20182_(), lastAttacker.m_7755_().getString(), this.mob.m_9236_().m_46467_(), lastAttacker.m_20148_());
            // An unseen attack tears down the whole team's stands and zone, not just this mob's.
            // As a result, every teammate's goal ends, and its canUse fails until the zone is
            // registered again.
            clearSuppressionForTeam(teamId);
            ReactionController.resetEnemy(mob);
            this.mob.m_6710_(null);

            // Exceptions are swallowed so a failure to write the tag cannot prevent the goal from
            // ending.
            try {
               this.mob.getPersistentData().m_128379_("tm_suppression_interrupted", true);
            } catch (Throwable ignored) {
            }

            // Blocks reactivation for 80 activation checks, so the mob does not return to
            // suppression at once.
            this.suppressionCooldownTicks = 80;
            return false;
         }
      }

      // The maxH > 0 guard avoids a division by zero. Example: 5 of 20 health gives 0.25, which
      // ends the goal and reports the attacker if one is alive.
      float maxH = this.mob.m_21233_();
      if (maxH > 0.0F) {
         float hpRatio = this.mob.m_21223_() / maxH;
         if (hpRatio <= 0.25F) {
            if (lastAttacker != null && lastAttacker.m_6084_()) {
               TeamOrders.reportThreat(teamId, lastAttacker.m_20182_(), lastAttacker.m_7755_().getString(), this.mob.m_9236_().m_46467_(), lastAttacker.m_20148_());
            }

            this.suppressionCooldownTicks = 80;
            return false;
         }
      }

      if (currentOrder != TeamOrders.Order.SUPPRESSION) {
         if (TeamConfig.COMMON.debug.get()) {
            TeamManagementMod.LOGGER.info("[Suppression] {} - SUPPRESSIVE FIRE STOPPED: Order changed to {}", this.mob.m_7755_().getString(), currentOrder);
         }
         return false;
      } else if (this.leader == null || this.leader.m_6084_() && TeamManager.getTeamId(this.leader.m_20148_()) == teamId) {
         if (this.rangedAttackMob == null) {
            if (TeamConfig.COMMON.debug.get()) {
               TeamManagementMod.LOGGER.info("[Suppression] {} - STOPPING: Lost ranged attack capability", this.mob.m_7755_().getString());
            }
            return false;
         } else {
            // --- WAVE PULSATION: oscillate per wave slot, never full silence ---
            long now = this.mob.m_9236_().m_46467_();
            int cfgDelay = TeamConfig.COMMON.suppressionWaveInitialDelay.get();
            int cfgHold = TeamConfig.COMMON.suppressionWaveHold.get();
            int cfgPeekStopMargin = TeamConfig.COMMON.suppressionPeekStopMargin.get();
            // Time since the end of the initial delay. Example: start at tick 1000 with delay 20
            // gives phase 130 at tick 1150.
            long phase = now - (this.suppressionStartGameTime + cfgDelay);
            // A hold of zero or less would divide by zero below, so both the delay and that case
            // keep every mob firing.
            if (phase < 0L || cfgHold <= 0) {
               this.restingWave = false; // still in delay
            } else {
               // Continuing the example with hold 100: slot 1 and activeWave 1, so group-1 mobs
               // rest and group-0 mobs fire. At tick 1030, phase 10 gives slot 0 and group 0
               // rests.
               long slot = phase / cfgHold;
               int activeWave = (int) (slot % 2L);
               // Exactly one of the two groups rests in any slot, so a team with mobs in both
               // groups always has some of them firing.
               this.restingWave = this.waveGroup == activeWave;

               if (this.restingWave) {
                  // The cover search, path check and peek timestamp run once at the first continue
                  // check of a resting slot.
                  if (this.lastWaveSlot != slot) {
                     // Seek cover from the fire zone; no cover found means no move.
                     try {
                        if (this.fireZone != null) {
                           // Searches for cover from the fire zone starting at the mob's position;
                           // the arguments 12.0, 2 and 32 are passed to CoverFinder as they stand.
                           Vec3 hide = CoverFinder.findCover(this.mob, this.mob.m_20182_(), this.fireZone, 12.0, 2, 32);
                           if (hide != null) {
                              BlockPos hb = new BlockPos((int) Math.floor(hide.f_82479_),
                                    (int) Math.floor(hide.f_82480_), (int) Math.floor(hide.f_82481_));
                              boolean ok = false;
                              // PathTaskScheduler may refuse the attempt for this level; the move
                              // is then skipped for the rest of this slot, because the search does
                              // not rerun until the next resting slot.
                              if (PathTaskScheduler.tryConsumePathAttempt(this.mob.m_9236_())) {
                                 ok = this.mob.m_21573_().m_7864_(hb, 0) != null;
                              }
                              if (ok) {
                                 NavLimiter.maybeMoveTo(this.mob, hide.f_82479_, hide.f_82480_, hide.f_82481_, 1.0);
                              }
                           }
                           // Store the game time until which the resting mob stays in cover.
                           long peekUntil = now + Math.max(20, cfgHold - cfgPeekStopMargin);
                           this.mob.getPersistentData().m_128356_("TM_SuppressPeekUntil", peekUntil);
                        }
                     } catch (Throwable ignored) {}

                     if (TeamConfig.COMMON.debug.get()) {
                        TeamManagementMod.LOGGER.info(
                              "[Suppression] {} - SOFT-YIELD wave hold for {} ticks (wave {})",
                              mob.m_7755_().getString(), cfgHold, this.waveGroup);
                     }
                  }
               } else {
                  this.softYieldStop = false;
               }
                // Recorded on every pass after the delay, in both resting and firing slots, so the
                // next resting slot always differs from it and triggers one fresh cover search.
                this.lastWaveSlot = slot;
            }
            return true;
         }
      } else {
         if (TeamConfig.COMMON.debug.get()) {
            TeamManagementMod.LOGGER.debug("[Suppression] {} - SUPPRESSIVE FIRE STOPPED: Leader invalid", this.mob.m_7755_().getString());
         }
         return false;
      }
   }

   /**
    * Runs in priority order: heatmap update, live valid attacker, visible enemy, then aiming at
    * and targeting a stand. Each higher branch returns early, so stands are targeted only when no
    * enemy is engaged.
    */
   public void m_8037_() {
      if (this.rangedAttackMob == null) {
         return;
      }

      // MALICE: Strongly attract mobs towards this zone during a suppressive fire order.
      int teamId = TeamManager.getTeamId(this.mob.m_20148_());
      if (fireZone != null && TeamConfig.COMMON.enableMalice.get()) {
          // Both values scale the configured enemy settings, by 2.5 for weight and 1.5 for radius,
          // and the entry expires 40 ticks from now, so the heat lasts only while the goal keeps
          // ticking.
          double weight = TeamConfig.COMMON.maliceEnemyWeight.get() * 2.5;
          double radius = TeamConfig.COMMON.maliceEnemyRadius.get() * 1.5;
          long ttl = mob.m_9236_().m_46467_() + 40L;
          // new UUID(0, teamId) is the same for every mob of a team.
          MaliceHeatmap.add(mob.m_9236_(), new UUID(0, teamId), fireZone.f_82479_, fireZone.f_82480_, fireZone.f_82481_, weight, radius, ttl);
      }

      LivingEntity lastAttackerNow = this.mob.m_21188_();
      // Unlike the unseen-attacker check in the continue check, any alive attacker that
      // isValidThreat accepts is engaged here, seen or not.
      if (lastAttackerNow != null && lastAttackerNow.m_6084_() && this.isValidThreat(lastAttackerNow, teamId)) {
         // Returning while the reaction delay runs also skips aiming and stand targeting for this
         // tick.
         if (!ReactionController.canReactToEnemy(mob, lastAttackerNow)) return;
         this.mob.m_21573_().m_26573_();
         this.mob.m_6710_(lastAttackerNow);
         this.mob.m_6703_(lastAttackerNow);
         this.mob.m_21561_(true);
         TeamOrders.reportThreat(teamId, lastAttackerNow.m_20182_(), lastAttackerNow.m_7755_().getString(), this.mob.m_9236_().m_46467_(), lastAttackerNow.m_20148_());
         return;
      }

      // Searched only when no valid attacker was engaged; findVisibleEnemy returns null when no
      // zone is cached.
      LivingEntity enemy = this.findVisibleEnemy();
      if (enemy != null) {
         if (!ReactionController.canReactToEnemy(mob, enemy)) return;
         this.mob.m_6710_(enemy);
         this.mob.m_6703_(enemy);
         this.mob.m_21561_(true);
         TeamOrders.reportThreat(teamId, enemy.m_20182_(), enemy.m_7755_().getString(), this.mob.m_9236_().m_46467_(), enemy.m_20148_());
         if (this.mob.f_19797_ % 20 == 0) {
            TeamManagementMod.LOGGER.error("[Suppression] ★★★ {} PRIORITY TARGET: {} at {}m - ENGAGING!", this.mob.m_7755_().getString(), enemy.m_7755_().getString(), String.format("%.1f", this.mob.m_20270_(enemy)));
         }
         return;
      }

      LivingEntity currentTarget = this.mob.m_5448_();
      
      // Validate current target is still in fire zone
      if (currentTarget != null && currentTarget.m_6084_() && isSuppressionTarget(currentTarget) && this.fireZone != null) {
         // A target with the stand tag more than 8 blocks from the cached zone is cleared here so
         // aiming falls back to the team's list or the zone.
         double distToFireZone = currentTarget.m_20182_().m_82554_(this.fireZone);
         if (distToFireZone > 8.0) {
            // Target is STALE - too far from the current fire zone
            TeamManagementMod.LOGGER.warn("[Suppression] {} - STALE armor stand detected in tick() ({}m from fire zone) - CLEARING", 
               this.mob.m_7755_().getString(), String.format("%.1f", distToFireZone));
            this.mob.m_6710_(null);
            currentTarget = null;
         }
      }
      
      // Aim point priority: the current target, then the first alive stand in the team list, then
      // the zone lifted by 1.5. It stays null only when none of these exists.
      Vec3 lookTarget = null;
      
      if (currentTarget != null && currentTarget.m_6084_()) {
         lookTarget = currentTarget.m_20182_().m_82520_(0.0, 0.9, 0.0);
      } else {
         // Takes list order, not nearest, so the first alive stand is what the mob faces while it
         // has no target.
         List<LivingEntity> targets = TEAM_SUPPRESSION_TARGETS.get(teamId);
         if (targets != null && !targets.isEmpty()) {
            for (LivingEntity stand : targets) {
               if (stand != null && stand.m_6084_()) {
                  lookTarget = stand.m_20182_().m_82520_(0.0, 0.9, 0.0);
                  break;
               }
            }
         }
         if (lookTarget == null && this.fireZone != null) {
            lookTarget = new Vec3(this.fireZone.f_82479_, this.fireZone.f_82480_ + 1.5, this.fireZone.f_82481_);
         }
      }

      if (lookTarget != null) {
         // Also passes the point to m_21563_() with 30-degree limits, then turns the body directly
         // by a fraction of the gap.
         this.mob.m_21563_().m_24950_(lookTarget.f_82479_, lookTarget.f_82480_, lookTarget.f_82481_, 30.0F, 30.0F);
         double dx = lookTarget.f_82479_ - this.mob.m_20185_();
         double dy = lookTarget.f_82480_ - this.mob.m_20188_();
         double dz = lookTarget.f_82481_ - this.mob.m_20189_();
         double horizontalDist = Math.sqrt(dx * dx + dz * dz);
         float targetYaw = (float)Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
         float targetPitch = (float)(-Math.toDegrees(Math.atan2(dy, horizontalDist)));
         float currentYaw = this.mob.m_146908_();
         float currentPitch = this.mob.m_146909_();
         float yawDiff = Mth.m_14177_(targetYaw - currentYaw);
         float pitchDiff = Mth.m_14177_(targetPitch - currentPitch);
         // Each tick closes 30% of the remaining gap, or 60% when the held item's name contains
         // crossbow. Example: a 40° yaw gap becomes 28° after one tick, then 19.6°.
         float rotationSpeed = 0.3F;
         if (this.mob.m_21205_().m_41720_().toString().contains("crossbow")) {
            rotationSpeed = 0.6F;
         }
         // The head and body rotations are then set to the new yaw so all three agree.
         this.mob.m_146922_(currentYaw + yawDiff * rotationSpeed);
         this.mob.m_146926_(currentPitch + pitchDiff * rotationSpeed);
         this.mob.m_5616_(this.mob.m_146908_());
         this.mob.m_5618_(this.mob.m_146908_());
         if (this.mob.f_19797_ % 20 == 0 && (Math.abs(yawDiff) > 5.0F || Math.abs(pitchDiff) > 5.0F)) {
            TeamManagementMod.LOGGER.info("[Suppression] {} - Rotating toward target: Yaw diff={}, Pitch diff={}", this.mob.m_7755_().getString(), String.format("%.1f°", yawDiff), String.format("%.1f°", pitchDiff));
         }
      }

      // --- SUPPRESSION STICKINESS (Combat Lock) ---
      
      boolean hasRecentThreat = false;
      // A threat counts as recent when it was reported under 200 ticks ago, by this mob or any
      // teammate through TeamOrders.
      TeamOrders.ThreatInfo threat = TeamOrders.getLastThreat(teamId);
      if (threat != null) {
          long currentTime = this.mob.m_9236_().m_46467_();
          hasRecentThreat = (currentTime - threat.time < 200);
      }
      
      // Re-read after the enemy branches and stale-target clearing above, so it reflects the
      // target as this tick left it.
      LivingEntity curTgtForLock = mob.m_5448_();
      boolean hasCombatTarget = (curTgtForLock != null && curTgtForLock.m_6084_());

      if (!hasRecentThreat && !hasCombatTarget) {
          // Hold position only while there is no recent threat and no combat target.
          this.mob.m_21573_().m_26573_();
          this.mob.m_20334_(0.0, this.mob.m_20184_().f_82480_, 0.0);
      }
      
      // Logged every 60 ticks whether or not the hold above actually ran.
      if (this.mob.f_19797_ % 60 == 0) {
          TeamManagementMod.LOGGER.info("[Suppression] {} - Locked in place (no movement)", this.mob.m_7755_().getString());
      }
      if (TeamConfig.COMMON.debug.get() && this.mob.f_19797_ % 40 == 0) {
         List<LivingEntity> targets = TEAM_SUPPRESSION_TARGETS.get(teamId);
         if (targets != null) {
            long aliveCount = targets.stream().filter(t -> t != null && t.m_6084_()).count();
            TeamManagementMod.LOGGER.debug("[Suppression] {} - Team {} has {} armor stand targets ({} alive)",this.mob.m_7755_().getString(), teamId, targets.size(), aliveCount);
         } else {
            TeamManagementMod.LOGGER.debug("[Suppression] {} - Team {} has NO armor stand targets in registry",this.mob.m_7755_().getString(), teamId);
         }
      }

      // Called last, so a target chosen here replaces whatever the aiming step looked at.
      this.performSuppressiveFire();
   }

   /**
    * Recognises stands by the SuppressionType tag written at spawn, so any entity carrying that
    * tag value counts, whatever its type.
    */
   private boolean isSuppressionTarget(LivingEntity entity) {
      if (entity == null) {
         return false;
      } else {
         String suppressionType = entity.getPersistentData().m_128461_("SuppressionType");
         return "armor_stand".equals(suppressionType);
      }
   }

   /**
    * Empties the target during a resting slot; otherwise targets the nearest stand in range and
    * halts navigation and horizontal motion, keeping vertical velocity so the mob still falls.
    */
   private void performSuppressiveFire() {
      int teamId = TeamManager.getTeamId(this.mob.m_20148_());

      // PULSATION: during the resting wave the mob has no target, so it holds fire.
      if (this.restingWave) {
         this.mob.m_6710_(null);
         return;
      }

      List<LivingEntity> suppressionTargets = TEAM_SUPPRESSION_TARGETS.get(teamId);
      LivingEntity suppressionTarget = this.findBestSuppressionTarget(suppressionTargets);
      // A null list, an empty list or only far-off stands all lead to the else branch, which logs
      // every 40 ticks and empties the target.
      if (suppressionTarget != null && suppressionTarget.m_6084_()) {
         // Only target if armor stand is still near the current fire zone
         if (this.fireZone != null) {
            double distToFireZone = suppressionTarget.m_20182_().m_82554_(this.fireZone);
            if (distToFireZone > 8.0) {  // must be at current zone
               TeamManagementMod.LOGGER.warn("[Suppression] {} - Armor stand is {} blocks from fire zone - STALE TARGET, SKIPPING", 
                  this.mob.m_7755_().getString(), String.format("%.1f", distToFireZone));
               this.mob.m_6710_(null);  // Clear stale target
               return;
            }
         }
         
         // Example: with suppressionMaxRange at 40, a stand 45 blocks away is not targeted, even
         // though it stays in the list.
         double distance = this.mob.m_20270_(suppressionTarget);
         double cfgMaxRange = TeamConfig.COMMON.suppressionMaxRange.get();
         if (distance > cfgMaxRange) {
            if (TeamConfig.COMMON.debug.get() && this.mob.f_19797_ % 40 == 0) {
               TeamManagementMod.LOGGER.debug("[Suppression] {} - Armor stand too far ({}), not targeting", this.mob.m_7755_().getString(), String.format("%.1f", distance));
            }

            this.mob.m_6710_(null);
         } else {
            if (TeamConfig.COMMON.debug.get() && this.mob.f_19797_ % 40 == 0) {
               int standTeam = TeamManager.getTeamId(suppressionTarget.m_20148_());
               TeamManagementMod.LOGGER.info("[Suppression] {} (team {}) - Targeting armor stand (team {}) at distance {}",this.mob.m_7755_().getString(), teamId, standTeam, String.format("%.1f", distance));
            }

            // Read before the new target is set, so the switch message fires only when the stand
            // actually changes.
            LivingEntity oldTarget = this.mob.m_5448_();
            this.mob.m_6710_(suppressionTarget);
            this.mob.m_21561_(true);
            this.mob.m_21573_().m_26573_();
            // Horizontal velocity is zeroed on every firing tick, keeping the mob in place while
            // it shoots.
            this.mob.m_20334_(0.0, this.mob.m_20184_().f_82480_, 0.0);
            if (oldTarget != suppressionTarget) {
               TeamManagementMod.LOGGER.warn("[Suppression] ★★★ {} SWITCHING TARGET: {} -> armor stand at {}", this.mob.m_7755_().getString(), oldTarget != null ? oldTarget.m_7755_().getString() : "NULL", String.format("%.1fm", distance));
            } else if (this.mob.f_19797_ % 40 == 0) {
               TeamManagementMod.LOGGER.info("[Suppression] ★ {} maintaining target: armor stand at {}", this.mob.m_7755_().getString(), String.format("%.1fm", distance));
            }
         }
      } else {
         if (this.mob.f_19797_ % 40 == 0) {
            TeamManagementMod.LOGGER.warn("[Suppression] {} - NO TARGETS AVAILABLE (suppressionTarget was null or dead)", this.mob.m_7755_().getString());
         }

         this.mob.m_6710_(null);
      }
   }

   /**
    * Keeps alive stands within 8 blocks of the cached zone, or all alive stands when no zone is
    * cached, and returns the one with the smallest m_20280_ distance; null on a null, empty or
    * all-filtered list.
    */
   private LivingEntity findBestSuppressionTarget(List<LivingEntity> targets) {
      if (targets != null && !targets.isEmpty()) {
         List<LivingEntity> validTargets = new ArrayList<>();
         int staleCount = 0;
         
         // Null and non-alive entries are skipped silently; only distance rejections add to
         // staleCount.
         for (LivingEntity target : targets) {
            if (target != null && target.m_6084_()) {
               // CRITICAL: Validate armor stand is STILL in current fire zone
               if (this.fireZone != null) {
                  double distToFireZone = target.m_20182_().m_82554_(this.fireZone);
                  if (distToFireZone > 8.0) {
                     // This armor stand is stale - from old fire zone
                     staleCount++;
                     continue;
                  }
               }
               validTargets.add(target);
            }
         }

         // No valid targets left
         if (validTargets.isEmpty()) {
            return null;
         }

         // Strict < keeps the earliest in list order among equal distances.
         LivingEntity closest = null;
         double closestDist = Double.MAX_VALUE;

         for (LivingEntity target : validTargets) {
            double dist = this.mob.m_20280_(target);
            if (dist < closestDist) {
               closestDist = dist;
               closest = target;
            }
         }

         return closest;
      } else {
         return null;
      }
   }

   /**
    * Scans living entities inside this mob's box grown by 32 blocks. It skips the mob, the leader,
    * dead entities, team stands, every armor stand and non-threats, and returns the closest
    * remaining one near the zone or the mob.
    */
   private LivingEntity findVisibleEnemy() {
      int teamId = TeamManager.getTeamId(this.mob.m_20148_());
      if (this.fireZone == null) {
         return null;
      } else {
         double searchRadius = 32.0;
         List<LivingEntity> suppressionTargets = TEAM_SUPPRESSION_TARGETS.get(teamId);
         List<LivingEntity> entities = this.mob.m_9236_().m_6443_(LivingEntity.class, this.mob.m_20191_().m_82400_(searchRadius), (e) -> {
            if (e != this.mob && e != this.leader && e.m_6084_()) {
               if (suppressionTargets != null && suppressionTargets.contains(e)) {
                  return false;
               } else if (e instanceof ArmorStand) {
                  return false;
               } else if (!this.isValidThreat(e, teamId)) {
                  return false;
               } else {
                  double distToFireZone = e.m_20182_().m_82554_(this.fireZone);
                  double distToMob = e.m_20270_(this.mob);
                  // An entity qualifies within 16 blocks of the zone or 24 of this mob. Example:
                  // 20 from the zone but 10 from the mob is accepted.
                  if (distToFireZone <= 16.0 || distToMob <= 24.0) {
                     boolean fovOk;
                     if (e instanceof Player) {
                        Player player = (Player)e;
                        fovOk = DetectionUtil.canDetectPlayer(this.mob, player) && DetectionUtil.isTargetInFov(this.mob, player);
                     } else if (e instanceof Mob) {
                        Mob otherMob = (Mob)e;
                        fovOk = DetectionUtil.canDetectMob(this.mob, otherMob) && DetectionUtil.isTargetInFov(this.mob, otherMob);
                     } else {
                        fovOk = DetectionUtil.isTargetInFov(this.mob, e);
                     }

                     // Players and mobs need both the type-specific detection check and the
                     // field-of-view check; failing those, a true m_142582_ result still accepts
                     // the entity.
                     return fovOk || this.mob.m_142582_(e);
                  } else {
                     return false;
                  }
               }
            } else {
               return false;
            }
         });
         // Same strict-less nearest pick as for stands; the log below prints the square root of
         // the winning value.
         LivingEntity closest = null;
         double closestDist = Double.MAX_VALUE;

         for (LivingEntity entity : entities) {
            double dist = this.mob.m_20280_(entity);
            if (dist < closestDist) {
               closestDist = dist;
               closest = entity;
            }
         }

         if (closest != null && this.mob.f_19797_ % 20 == 0) {
            TeamManagementMod.LOGGER.warn("[Suppression] {} - ENEMY DETECTED in fire zone: {} at {}m", this.mob.m_7755_().getString(), closest.m_7755_().getString(), String.format("%.1f", Math.sqrt(closestDist)));
         }

         return closest;
      }
   }

   /**
    * Looks within 48 blocks for the living entity whose UUID matches the threat's, returning the
    * first match or null when the threat or its UUID is null.
    */
   private LivingEntity findReportedThreatEntity(TeamOrders.ThreatInfo threat) {
      if (threat != null && threat.entityUuid != null) {
         double searchRadius = 48.0;
         List<LivingEntity> entities = this.mob.m_9236_().m_6443_(LivingEntity.class, this.mob.m_20191_().m_82400_(searchRadius), (e) -> {
            return e != this.mob && e.m_6084_() ? e.m_20148_().equals(threat.entityUuid) : false;
         });
         return entities.isEmpty() ? null : entities.get(0);
      } else {
         return null;
      }
   }

   /**
    * Decides hostility by team id, in order: suppression id hostile, same team friendly, nonzero
    * ally friendly unless secretly hostile, unteamed entities hostile only when the passive
    * setting is off or they are a player that last hurt this mob, and all else hostile.
    */
   private boolean isValidThreat(LivingEntity entity, int teamId) {
      int targetTeam = TeamManager.getTeamId(entity.m_20148_());
      // SUPPRESSION_TEAM_ID is always hostile.
      if (targetTeam == SUPPRESSION_TEAM_ID) {
         return true;
      } else if (targetTeam == teamId) {
         return false;
      } else if (targetTeam != 0 && AllianceManager.isAllied(teamId, targetTeam) && !AllianceManager.isSecretHostile(teamId, targetTeam)) {
         return false;
      } else if (TeamConfig.COMMON.preventPassiveTargeting.get() && targetTeam == 0) {
         boolean selfDefense = entity instanceof Player && this.mob.m_21188_() == entity;
         return selfDefense;
      } else {
         return true;
      }
   }

   /**
    * With softYieldStop false, navigation stops, the target is emptied and m_21561_ gets false,
    * undoing what the firing branches set.
    */
   public void m_8041_() {
      if (this.softYieldStop) {
         this.softYieldStop = false;
         if (TeamConfig.COMMON.debug.get()) {
            TeamManagementMod.LOGGER.info("[Suppression] {} - SOFT-YIELD stop (keeping target & aggro)", this.mob.m_7755_().getString());
         }
      } else {
         this.mob.m_21573_().m_26573_();
         this.target = null;
         this.mob.m_6710_(null);
         this.mob.m_21561_(false);
      }
   }

   /**
    * Removes the team's stands and its zone; running goals of that team then end at their next
    * continue check because the zone lookup returns null.
    */
   public static void clearSuppressionForTeam(int teamId) {
      removeTeamSuppressionTargets(teamId);
      TeamManagementMod.LOGGER.info("[Suppression] Cleared suppression state for team {}", teamId);
   }

   /**
    * A null zone unregisters it, which blocks activation and ends running goals for the team; the
    * stand list is left as is.
    */
   public static void setFireZoneForTeam(int teamId, Vec3 zone) {
      if (zone == null) {
         TEAM_FIRE_ZONES.remove(teamId);
      } else {
         TEAM_FIRE_ZONES.put(teamId, zone);
      }

   }

   /**
    * Returns null when the team has no registered zone.
    */
   public static Vec3 getFireZoneForTeam(int teamId) {
      return TEAM_FIRE_ZONES.get(teamId);
   }

   /**
    * Replaces the team's stands: old ones are discarded, untracked tagged stands in the level are
    * purged, 12 new stands are spawned around the zone, and then the list and zone are registered.
    * Null zone or level does nothing beyond an optional debug log.
    */
   public static void spawnSuppressionTargets(int teamId, Vec3 fireZone, ServerLevel serverLevel) {
      if (fireZone != null && serverLevel != null) {
         TeamManagementMod.LOGGER.warn("[Suppression] Spawning NEW armor stands at {} for team {} - CLEANING OLD ONES FIRST", fireZone, teamId);
         // This also removes the team's zone entry, which is why the zone is put back after
         // spawning.
         removeTeamSuppressionTargets(teamId);
         // Runs before the new list is stored, so only stands of other teams are still protected
         // by the registry during the scan.
         scanForOrphanedArmorStands(serverLevel);
         List<LivingEntity> armorStands = new ArrayList<>();
         // Stands get a negative id derived from the team. Example: team 3 gives -4, which the
         // activation check rejects and isValidThreat treats as another team.
         int standTeamId = -(teamId + 1);

         for(int i = 0; i < SUPPRESSION_STAND_COUNT; ++i) {
            double n = Math.max(1, SUPPRESSION_STAND_COUNT);
            // t runs from 0 to 1 over the stands. Example with 12 stands: index 0 gives t 0 and
            // yNorm 1, index 11 gives t 1 and yNorm -1, and index 6 gives t 6/11, about 0.545, and
            // yNorm about -0.09.
            double t = n <= 1.0 ? 0.5 : i / (n - 1.0);
            double yNorm = 1.0 - 2.0 * t;
            // Horizontal radius of the unit sphere at that height, so the top and bottom stands (r
            // = 0) sit straight above and below the centre.
            double r = Math.sqrt(Math.max(0.0, 1.0 - yNorm * yNorm));
            // Golden angle, about 2.4 radians. Stepping theta by it spreads successive stands
            // around the circle without lining them up.
            double golden = Math.PI * (3.0 - Math.sqrt(5.0));
            double theta = golden * i;
            double offsetX = Math.cos(theta) * r * SUPPRESSION_SPREAD_RADIUS;
            double offsetZ = Math.sin(theta) * r * SUPPRESSION_SPREAD_RADIUS;
            // Vertical offsets range from +2.4 to -2.4 around a centre 1.2 blocks above the zone.
            // Example: index 0 ends up 3.6 above the zone and index 11 ends up 1.2 below it.
            double offsetY = yNorm * SUPPRESSION_SPREAD_RADIUS * 0.6;
            ArmorStand armorStand = new ArmorStand(EntityType.f_20529_, serverLevel);
            armorStand.m_6034_(fireZone.f_82479_ + offsetX, fireZone.f_82480_ + 1.2 + offsetY, fireZone.f_82481_ + offsetZ);
            armorStand.m_6842_(true);
            armorStand.m_20242_(true);
            armorStand.m_20225_(true);
            armorStand.m_20331_(true);
            // The marker flag is set through the mixin accessor first, then by reflection on
            // setMarker; if both fail the stand is still spawned and registered, and only a debug
            // warning records it.
            try {
                ((ArmorStandAccessor)armorStand).teammanagement$setMarker(true);
            } catch (Throwable invokerError) {
                try {
                    Method setMarkerMethod = armorStand.getClass().getDeclaredMethod("setMarker", Boolean.TYPE);
                    setMarkerMethod.setAccessible(true);
                    setMarkerMethod.invoke(armorStand, true);
                } catch (Throwable reflectionError) {
                    if (TeamConfig.COMMON.debug.get()) {
                        TeamManagementMod.LOGGER.warn("[Suppression] Failed to set ArmorStand marker (invoker+reflection): {} / {}", invokerError.toString(), reflectionError.toString());
                    }
                }
            }
            armorStand.m_21153_(20.0F);
            // Assigning the stand a team id keeps team lookups by UUID working for it, as in
            // isValidThreat and the targeting log.
            TeamManager.setTeamId(armorStand.m_20148_(), standTeamId);
            // Tags identify the stand after spawn: SuppressionType is what isSuppressionTarget and
            // the orphan scan look for; the rest record team, creation time and index.
            CompoundTag persistentData = armorStand.getPersistentData();
            persistentData.m_128405_("SuppressionTeamId", teamId);
            persistentData.m_128359_("SuppressionTeamName", getTeamName(teamId));
            persistentData.m_128356_("SuppressionCreated", serverLevel.m_46467_());
            persistentData.m_128359_("SuppressionType", "armor_stand");
            persistentData.m_128359_("SuppressionVersion", "3.0");
            persistentData.m_128405_("SuppressionIndex", i);
            serverLevel.m_7967_(armorStand);
            armorStands.add(armorStand);
         }

         // Registered only after all 12 stands exist, so goals never see a partly filled list from
         // this call.
         TEAM_SUPPRESSION_TARGETS.put(teamId, armorStands);
         TEAM_FIRE_ZONES.put(teamId, fireZone);
         TeamManagementMod.LOGGER.warn("[Suppression] Registered {} armor stands for team {} at fire zone {}", armorStands.size(), teamId, fireZone);
      } else {
         if (TeamConfig.COMMON.debug.get()) {
            TeamManagementMod.LOGGER.warn("[Suppression] Cannot spawn targets: fireZone={}, serverLevel={}", fireZone, serverLevel);
         }

      }
   }

   /**
    * Discards the listed stands that are still alive and then drops both the list and the zone
    * entry; a team with no list still loses its zone.
    */
   public static void removeTeamSuppressionTargets(int teamId) {
      List<LivingEntity> targets = TEAM_SUPPRESSION_TARGETS.get(teamId);
      if (targets != null) {
         TeamManagementMod.LOGGER.warn("[Suppression] Cleaning up {} armor stands for team {} - REMOVING FROM WORLD", targets.size(), teamId);
         int removed = 0;
         for (LivingEntity target : targets) {
            if (target != null) {
               // Stands that are no longer alive are only logged; they are not discarded again.
               if (target.m_6084_()) {
                  target.m_142687_(Entity.RemovalReason.DISCARDED);
                  ++removed;
               } else {
                  TeamManagementMod.LOGGER.warn("[Suppression] Armor stand already dead: {}", target);
               }
            }
         }
         TeamManagementMod.LOGGER.warn("[Suppression] Removed {} / {} armor stands for team {}", removed, targets.size(), teamId);
      } else {
         TeamManagementMod.LOGGER.warn("[Suppression] No armor stands found in registry for team {}", teamId);
      }

      // Both entries are removed even when no list existed.
      TEAM_SUPPRESSION_TARGETS.remove(teamId);
      TEAM_FIRE_ZONES.remove(teamId);
   }

   /**
    * Removes each registered team in turn, then clears both maps, which also drops zones of teams
    * that had a zone but no stand list.
    */
   public static void removeAllSuppressionTargets() {
      TeamManagementMod.LOGGER.warn("[Suppression] Cleaning up ALL suppression targets ({} teams in registry)", TEAM_SUPPRESSION_TARGETS.size());
      for (Integer teamId : TEAM_SUPPRESSION_TARGETS.keySet()) {
         TeamManagementMod.LOGGER.warn("[Suppression] Removing team {} targets", teamId);
         removeTeamSuppressionTargets(teamId);
      }
      TEAM_SUPPRESSION_TARGETS.clear();
      TEAM_FIRE_ZONES.clear();
      TeamManagementMod.LOGGER.warn("[Suppression] Registry cleared - all teams removed");
   }

   /**
    * Discards every stand in the level that carries the suppression tag but is in no team's list,
    * such as stands left over after the maps were emptied without removing them from the world.
    */
   public static void scanForOrphanedArmorStands(ServerLevel level) {
      int orphanCount = 0;
      // A copy is walked, since discarding a stand removes it from the level's entities.
      for (Entity entity : Lists.newArrayList(level.m_8583_())) {
         if (entity instanceof ArmorStand) {
            ArmorStand armorStand = (ArmorStand) entity;
            String suppressionType = armorStand.getPersistentData().m_128461_("SuppressionType");
            // Only tagged stands are considered; ordinary armor stands are never touched.
            if ("armor_stand".equals(suppressionType)) {
               boolean inRegistry = false;
               for (List<LivingEntity> targets : TEAM_SUPPRESSION_TARGETS.values()) {
                  if (targets.contains(armorStand)) {
                     inRegistry = true;
                     break;
                  }
               }
               if (!inRegistry) {
                  orphanCount++;
                  TeamManagementMod.LOGGER.error("[Suppression] ORPHANED armor stand found at {} (not in registry!)", armorStand.m_20182_());
                  armorStand.m_142687_(Entity.RemovalReason.DISCARDED);
               }
            }
         }
      }
      if (orphanCount > 0) {
         TeamManagementMod.LOGGER.error("[Suppression] Found and removed {} ORPHANED armor stands", orphanCount);
      } else {
         TeamManagementMod.LOGGER.info("[Suppression] No orphaned armor stands found");
      }
   }

   /**
    * Same effect as removeTeamSuppressionTargets for the given team.
    */
   private static void removeTeamSuppressionTarget(int teamId) {
      removeTeamSuppressionTargets(teamId);
   }

   /**
    * The stored team name is just the decimal team id.
    */
   private static String getTeamName(int teamId) {
      return String.valueOf(teamId);
   }
}
