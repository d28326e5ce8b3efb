/*
 * Adds team tactics to a gun-wielding NPC attack goal by injecting into the goal's tick, its start
 * and continue checks, and its constructor, with all work done on the goal's own host mob. Before
 * the goal runs, forceGunAttackForSuppressionTarget checks whether the current target counts as a
 * suppression target; if so, it makes the mob aggressive and rewrites the goal's sight, radius and
 * delay fields through reflection so the goal shoots. After each tick, applyGunTactics picks one
 * of three moves: keep heading to a stored skirmish point, choose a new cover or sidestep point
 * when the shot is lost or ammo runs out, or feint-strafe while holding eye contact. Counters live
 * in per-goal fields, and the skirmish point and its expiry tick live in the mob's persistent
 * data. The tactics leave two navigation flags that redirects on the goal's own moveTo calls read
 * on the next tick, so the goal's path requests are refused unless a one-shot allowance was
 * granted.
 */
package com.example.teammanagement.mixin;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.ai.DetectionUtil;
import com.example.teammanagement.team.TeamManager;

import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin for Pillager's Gun mod's GunAttackGoal (gun-based NPC AI).
 * <p>
 * Adds skirmish/cover movement, feint strafing and eye contact for gun-wielding NPCs.
 * 
 * SUPPRESSION:
 * This mixin also forces GunAttackGoal to activate when the target is a suppression target,
 * such as an ArmorStand used as a suppression effigy.
 */
@Pseudo
@Mixin(targets = "com.scarasol.pillagers_gun.entity.goal.GunAttackGoal", remap = false)
public class GunAttackGoalMixin {

    /**
     * Static, so it is shared by every goal instance; logOnce flips it on the first call and no
     * later instance logs again.
     */
    private static boolean mixinLogged = false;

    /**
     * Per-goal state: each mob's goal instance keeps its own counters, and they carry over from
     * one tick to the next.
     */
    private int tm_gunStrafeTicks = 0;
    private boolean tm_gunStrafeRight = true;
    /**
     * Consecutive ticks without line of sight; applyGunTactics compares it with
     * gunNoLosThresholdTicks and resets it to 0 on any tick the target is visible.
     */
    private int tm_gunNoLosTicks = 0;
    private long tm_gunPauseUntil = 0L;
    /**
     * Consecutive ticks the target can see this mob; once it reaches gunEnemySeesMeThresholdTicks,
     * the mob moves to cover or sidesteps.
     */
    private int tm_enemySeesMeTicks = 0;
    private int tm_feintTicks = 0;
    /**
     * 0 is the soft feint phase and 1 the hard one; tm_feintTicks counts down the ticks left in
     * the current phase.
     */
    private int tm_feintPhase = 0;
    /**
     * Ticks in a row with nearly zero horizontal velocity after strafing; at 5 a sideways boost is
     * applied.
     */
    private int tm_standstillTicks = 0;
    private int tm_strafeToggleTicksLeft = 0;
    /**
     * Set by applyGunTactics and read by the moveTo redirects; tm_allowNavOnce lets one goal
     * moveTo call through before suppression applies again.
     */
    private boolean tm_suppressNavigation = false;
    private boolean tm_allowNavOnce = false;

    /**
     * Runs before the goal's own tick so the goal reads the rewritten fields on this same tick;
     * both method names are listed with remap off and require 0, so whichever name exists is
     * matched and no match does not fail loading.
     */
    @Inject(method = {"tick", "m_8037_"}, at = @At("HEAD"), remap = false, require = 0)
    private void onTickStart(CallbackInfo ci) {
        logOnce();
        forceGunAttackForSuppressionTarget();
    }

    /**
     * Detect Pillager's Gun out-of-ammo state. Handles multiple method shapes safely via reflection.
     */
    private boolean tm_isOutOfAmmo(net.minecraft.world.entity.Mob mob) {
        // An empty or null stack counts as out of ammo, while any thrown error or missing helper
        // counts as not out of ammo, so an unknown item never pushes the mob into reload movement.
        try {
            net.minecraft.world.item.ItemStack stack = mob.m_21205_();
            if (stack == null || stack.m_41619_()) return true; // no gun in main hand
            Object instance = stack.m_41720_();

            // Try common method names/signatures
            for (java.lang.reflect.Method m : instance.getClass().getMethods()) {
                String name = m.getName().toLowerCase(java.util.Locale.ROOT);
                Class<?> rt = m.getReturnType();

                try {
                    // hasAmmo style helpers
                    if (name.contains("hasammo") || name.contains("has_bullets") || name.equals("hasammo")) {
                        if (rt == boolean.class) {
                            Object res = null;
                            // Argument shapes are tried from most to fewest parameters, and
                            // isInstance checks that the stack or mob fits each declared type; a
                            // method with any other shape is skipped entirely, including the later
                            // checks, via continue.
                            if (m.getParameterCount() == 2 && m.getParameterTypes()[0].isInstance(stack) && m.getParameterTypes()[1].isInstance(mob)) {
                                res = m.invoke(instance, stack, mob);
                            } else if (m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(mob)) {
                                res = m.invoke(instance, mob);
                            } else if (m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(stack)) {
                                res = m.invoke(instance, stack);
                            } else if (m.getParameterCount() == 0) {
                                res = m.invoke(instance);
                            } else {
                                continue;
                            }
                            // A helper returning true for having ammo means not out of ammo, hence
                            // the negation; a null result falls through to the next check.
                            if (res instanceof Boolean) return !((Boolean) res);
                        }
                    }

                    // isLoaded style helpers
                    if (name.contains("isloaded") || name.equals("isloaded")) {
                        if (rt == boolean.class) {
                            Object res = null;
                            if (m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(stack)) {
                                res = m.invoke(instance, stack);
                            } else if (m.getParameterCount() == 0) {
                                res = m.invoke(instance);
                            } else {
                                continue;
                            }
                            if (res instanceof Boolean) return !((Boolean) res);
                        }
                    }

                    // getAmmo style helpers
                    if ((name.contains("getammo") || name.contains("remainingammo") || name.contains("getmag") || name.contains("getclip")) && (rt == int.class || rt == Integer.class)) {
                        Object res = null;
                        if (m.getParameterCount() == 2 && m.getParameterTypes()[0].isInstance(stack) && m.getParameterTypes()[1].isInstance(mob)) {
                            res = m.invoke(instance, stack, mob);
                        } else if (m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(stack)) {
                            res = m.invoke(instance, stack);
                        } else if (m.getParameterCount() == 0) {
                            res = m.invoke(instance);
                        } else {
                            continue;
                        }
                        if (res instanceof Integer) return ((Integer) res) <= 0;
                    }
                } catch (Throwable ignored) {}
            }
            return false; // default to false if can't determine
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Tactics run once a tick, after the goal's own tick, so their moves are the ones the mob
     * follows; the navigation flags they leave guard the goal's moves on the next tick.
     */
    @Inject(method = {"tick", "m_8037_"}, at = @At("TAIL"), remap = false, require = 0)
    private void onTickEnd(CallbackInfo ci) {
        applyGunTactics();
    }

    /**
     * Forcing runs before the goal decides whether to start, so a suppression target passes the
     * goal's sight and range tests; the return value is never overridden here.
     */
    @Inject(method = "canUse", at = @At("HEAD"), remap = false, require = 0)
    private void onCanUse(CallbackInfoReturnable<Boolean> cir) {
        logOnce();
        forceGunAttackForSuppressionTarget();
    }

    @Inject(method = {"canContinueToUse", "m_8045_"}, at = @At("HEAD"), remap = false, require = 0)
    private void onCanContinueToUse(CallbackInfoReturnable<Boolean> cir) {
        logOnce();
        forceGunAttackForSuppressionTarget();
    }

    @Inject(method = "requiresUpdateEveryTick", at = @At("HEAD"), remap = false, require = 0)
    private void onRequiresUpdateEveryTick(CallbackInfoReturnable<Boolean> cir) {
        logOnce();
        forceGunAttackForSuppressionTarget();
    }

    /**
     * Only logs; the tactic counters are not reset when the goal stops.
     */
    @Inject(method = {"stop", "m_8041_"}, at = @At("HEAD"), remap = false, require = 0)
    private void onStop(CallbackInfo ci) {
        logOnce();
    }

    /**
     * Matches only a constructor taking a Mob, a double and a float; with require 0 nothing
     * happens if that signature is absent.
     */
    @Inject(method = "<init>(Lnet/minecraft/world/entity/Mob;DF)V", at = @At("RETURN"), remap = false, require = 0)
    private void onCtor(net.minecraft.world.entity.Mob mob, double speed, float radius, CallbackInfo ci) {
        logOnce();
    }

    /**
     * Check if this target is a valid target for suppression.
     * This validates:
     * 1. ArmorStand with SuppressionType tag.
     * 2. Entity whose team ID marks it as an enemy of the mob's team (negative target ID).
     */
    private boolean isSuppressionTarget(net.minecraft.world.entity.LivingEntity target, net.minecraft.world.entity.Mob mob) {
        // Needs both entities; with either one null the target is never treated as a suppression
        // target.
        if (target == null || mob == null) return false;

        // 1. Check SuppressionType tag for armor stand effigies
        String suppressionType = target.getPersistentData().m_128461_("SuppressionType");
        // The literal comes first, so a null tag value simply fails the test instead of throwing.
        if ("armor_stand".equals(suppressionType)) {
            return true;
        }

        // 2. Check for enemy marker (team ID mismatch & negative)
        int targetTeamId = TeamManager.getTeamId(target.m_20148_());
        int mobTeamId = TeamManager.getTeamId(mob.m_20148_());

        // The enemy marker for team n is -(n + 1); for example, a mob on team 3 treats a target
        // whose team ID is -4 as a suppression target, and a mob whose team ID is 0 or negative
        // never matches this rule.
        if (mobTeamId > 0 && targetTeamId == -(mobTeamId + 1)) {
            return true;
        }

        return false;
    }

    private void logOnce() {
        if (!mixinLogged) {
            mixinLogged = true;
            TeamManagementMod.LOGGER.error("[GunAttackMixin] ★★★ MIXIN LOADED AND ACTIVE! ★★★");
        }
    }

    /**
     * Force the gun attack goal to engage a suppression target.
     * We use reflection to access goal fields safely.
     */
    private void forceGunAttackForSuppressionTarget() {
        // Leaves the goal untouched unless a host mob, a live target reference and a suppression
        // target are all present.
        net.minecraft.world.entity.Mob m = getHostMob();
        if (m == null) return;
        net.minecraft.world.entity.LivingEntity target = m.m_5448_();
        if (target == null) return;

        if (!this.isSuppressionTarget(target, m)) return;

        try {
            m.m_21561_(true); // setAggressive(true)

            // Start using the main-hand item if not already using it
            try {
                // Starts main-hand use only while m_6117_ reports false, so an ongoing use is not
                // restarted each time this runs.
                if (!m.m_6117_()) {
                    m.m_6672_(InteractionHand.MAIN_HAND);
                }
            } catch (Throwable ignored) {}
            
            try {
                // setChargingCrossbow might not exist in all versions, try reflection
                java.lang.reflect.Method setCharging = m.getClass().getMethod("setChargingCrossbow", boolean.class);
                setCharging.setAccessible(true);
                setCharging.invoke(m, true);
            } catch (Throwable ignored) {}

            // Force seeTime so the goal treats the target as seen
            java.lang.reflect.Field fSee = null;
            Integer oldSeeTime = null;
            // Because the mixin is merged into the goal, getClass is the goal class or a subclass;
            // the loop walks up the hierarchy and stops at the first class that declares either
            // name.
            for (Class<?> c = this.getClass(); c != null && fSee == null; c = c.getSuperclass()) {
                try {
                    fSee = c.getDeclaredField("seeTime");
                } catch (Throwable ignored) {}
                if (fSee == null) {
                    try {
                        fSee = c.getDeclaredField("seeTimeTicks");
                    } catch (Throwable ignored) {}
                }
            }
            if (fSee != null) {
                fSee.setAccessible(true);
                try {
                    // The old value is read only for the log line below, and it shows "?" when the
                    // read fails.
                    oldSeeTime = (Integer) fSee.get(this);
                } catch (Throwable ignored) {}
                // Set to 20 on every call, which replaces whatever sight count the goal had built
                // up.
                fSee.set(this, 20);
            }

            // Read the goal's attack radius:
            double radiusSqr = 64.0;
            java.lang.reflect.Field fRad = null;
            try {
                for (Class<?> c = this.getClass(); c != null && fRad == null; c = c.getSuperclass()) {
                    try {
                        fRad = c.getDeclaredField("attackRadiusSqr");
                    } catch (Throwable ignored) {}
                }
                if (fRad != null) {
                    fRad.setAccessible(true);
                    Object rv = fRad.get(this);
                    if (rv instanceof Float) radiusSqr = (Float) rv;
                    else if (rv instanceof Double) radiusSqr = (Double) rv;
                }
            } catch (Throwable ignored) {}

            double d2 = m.m_20280_(target);
            boolean far = d2 > radiusSqr;

            // Widen the attack radius so a far target is still within shooting range
            try {
                if (fRad != null) {
                    // The radius only ever grows here; for example, radiusSqr 64 and d2 100 set
                    // the field to 101, written as float or double to match the field's type, and
                    // far becomes false so the delay step treats the target as near.
                    if (far) {
                        double desired = d2 + 1.0;
                        if (radiusSqr < desired) {
                            if (fRad.getType() == float.class || fRad.getType() == Float.class) {
                                fRad.set(this, (float) desired);
                            } else {
                                fRad.set(this, desired);
                            }
                            radiusSqr = desired;
                            far = false;
                        }
                    }
                }
            } catch (Throwable ignored) {}

            // === GUN: Suppression peek logic ===
            // Under a SUPPRESSION order, stop navigation outside the peek window.
            try {
                int teamId = com.example.teammanagement.team.TeamManager.getTeamId(m.m_20148_());
                com.example.teammanagement.orders.TeamOrders.Order order = com.example.teammanagement.orders.TeamOrders.getOrder(teamId);
                // Under a SUPPRESSION order, the path is stopped on every call except while game
                // time is at or before TM_SuppressPeekUntil; for example, with a peek end of 1000
                // the mob may move at tick 1000 but is stopped at tick 1005.
                if (order == com.example.teammanagement.orders.TeamOrders.Order.SUPPRESSION) {
                    long peekUntil = 0L;
                    try { peekUntil = m.getPersistentData().m_128454_("TM_SuppressPeekUntil"); } catch (Throwable ignored) {}
                    boolean allowNav = (m.m_9236_() != null) && (m.m_9236_().m_46467_() <= peekUntil);
                    if (!allowNav) {
                        m.m_21573_().m_26573_();
                    }
                }
            } catch (Throwable ignored) {}

            java.lang.reflect.Field fDelay = null;
            // Finds the goal's attack cooldown under either field name, searching each class for
            // attackDelay before attackTime.
            for (Class<?> c = this.getClass(); c != null && fDelay == null; c = c.getSuperclass()) {
                try {
                    fDelay = c.getDeclaredField("attackDelay");
                } catch (Throwable ignored) {}
                if (fDelay == null) {
                    try {
                        fDelay = c.getDeclaredField("attackTime");
                    } catch (Throwable ignored) {}
                }
            }

            if (fDelay != null) {
                fDelay.setAccessible(true);
                int old = 0;
                try {
                    old = (Integer) fDelay.get(this);
                } catch (Throwable ignored) {}
                
                // A far target with a zero delay is primed to 1 so a countdown starts; a near
                // target has any delay above 1 cut to 1, so for example a delay of 15 becomes 1
                // and the next shot comes about one tick later.
                if (far) {
                    if (old == 0) {
                        fDelay.set(this, 1);
                        if (com.example.teammanagement.config.TeamConfig.COMMON.debug.get()) {
                            TeamManagementMod.LOGGER.debug("[GunAttackMixin] {} - Priming attackDelay: 0 -> 1 at distance {} (radius^2={})",
                                m.m_7755_().getString(), String.format("%.1f", Math.sqrt(d2)), String.format("%.1f", radiusSqr));
                        }
                    }
                } else {
                    if (old > 1) {
                        fDelay.set(this, 1);
                    }
                }
            }

            if (m.f_19797_ % 40 == 0) { // Log every 2 seconds
                TeamManagementMod.LOGGER.info("[SuppressionFix] GUN: {} targeting {} - seeTime: {} -> {}",
                        m.m_7755_().getString(),
                        target.m_7755_().getString(),
                        oldSeeTime != null ? oldSeeTime : "?",
                        20);
            }
        } catch (Throwable ignored) {}
    }

    private void applyGunTactics() {
        // Runs after the goal's tick; every branch that returns early leaves the navigation flags
        // as they were set further down.
        net.minecraft.world.entity.Mob host = getHostMob();
        if (host == null) {
            return;
        }

        try {
            boolean disable = com.example.teammanagement.config.TeamConfig.COMMON.deserterDisableTeamGoals.get();
            // With deserterDisableTeamGoals on, deserters get none of these tactics and keep only
            // the goal's own behavior.
            if (disable) {
                com.example.teammanagement.team.TeamRole role = com.example.teammanagement.team.TeamManager.getRole(host.m_20148_());
                if (role == com.example.teammanagement.team.TeamRole.DESERTER) {
                    return;
                }
            }
        } catch (Throwable ignored) {}

        net.minecraft.world.entity.LivingEntity target = host.m_5448_();
        if (target == null) {
            return;
        }

        // Each tactic pass starts by suppressing the goal's own path requests; branches that issue
        // their own move then grant a single allowance.
        tm_allowNavOnce = false;
        tm_suppressNavigation = true;

        try {
            java.lang.reflect.Field fStopped = null;
            Class<?> c = this.getClass();
            // Only NoSuchFieldException moves the search up to the superclass; any other error
            // leaves the loop through the outer catch.
            while (c != null && fStopped == null) {
                try {
                    fStopped = c.getDeclaredField("stopped");
                } catch (NoSuchFieldException ignored) {
                    c = c.getSuperclass();
                }
            }
            if (fStopped != null) {
                fStopped.setAccessible(true);
                // Clears the goal's stopped flag so it keeps running on the next tick.
                fStopped.setBoolean(this, false);
            }
        } catch (Throwable ignored) {}

        net.minecraft.world.phys.Vec3 targetPos = target.m_20182_();

        // Record the target in the malice heatmap for avoidance
        try {
            // Marks the target's position in the malice heatmap every tick, which is what
            // tm_avoidMalice and tm_getMalice later read to score positions.
            com.example.teammanagement.ai.MaliceHeatmap.markEnemy(host.m_9236_(), target);
        } catch (Throwable ignored) {}

        // If the level cannot be read, now stays 0, which is at or before any stored skirmish end
        // that is not negative.
        long now = 0L;
        try {
            now = host.m_9236_().m_46467_();
        } catch (Throwable ignored) {}

        net.minecraft.nbt.CompoundTag tag = host.getPersistentData();

        boolean ambushHold = false;
        try {
            int teamId = com.example.teammanagement.team.TeamManager.getTeamId(host.m_20148_());
            com.example.teammanagement.orders.TeamOrders.Order order = com.example.teammanagement.orders.TeamOrders.getOrder(teamId);
            // AMBUSH turns off item use, skirmish moves and feint strafing for this pass, but eye
            // contact below still applies.
            ambushHold = (order == com.example.teammanagement.orders.TeamOrders.Order.AMBUSH);
        } catch (Throwable ignored) {}

        // Only start using item if NOT holding an ambush position
        try {
            if (!ambushHold && !host.m_6117_()) {
                host.m_6672_(InteractionHand.MAIN_HAND);
            }
        } catch (Throwable ignored) {}

        long skirmishUntil = 0L;
        try {
            skirmishUntil = tag.m_128454_("TM_GunSkirmishUntil");
        } catch (Throwable ignored) {}

        // While a stored skirmish window is open, the mob keeps heading to the stored point and
        // skips the sight and ammo checks; for example, a window stored at tick 500 with a 40-tick
        // duration is reused through tick 540.
        if (!ambushHold && now <= skirmishUntil) {
            double destX = tag.m_128459_("TM_GunSkirmishX");
            double destY = tag.m_128459_("TM_GunSkirmishY");
            double destZ = tag.m_128459_("TM_GunSkirmishZ");
            // The path is stopped and then reissued through NavLimiter, and the one-shot allowance
            // also lets the goal's next moveTo call pass.
            tm_stopNavigation(host);
            tm_allowNavOnce = true;
            try {
                double navSpd = com.example.teammanagement.config.TeamConfig.COMMON.gunSkirmishNavSpeed.get();
                com.example.teammanagement.ai.NavLimiter.maybeMoveTo(host, destX, destY, destZ, navSpd);
            } catch (Throwable ignored) {}
            if (com.example.teammanagement.config.TeamConfig.COMMON.rangedMaintainEyeContact.get()) {
                try {
                    float yaw = com.example.teammanagement.config.TeamConfig.COMMON.rangedLookYawSpeed.get().floatValue();
                    float pitch = com.example.teammanagement.config.TeamConfig.COMMON.rangedLookPitchSpeed.get().floatValue();
                    host.m_21563_().m_24960_(target, yaw, pitch);
                } catch (Throwable ignored) {}
            }
            // fromSkirmish true keeps the skirmish path alive and lets strafing run even when the
            // detection range is zero.
            tm_applyFeintStrafe(host, target, true);
            return;
        }

        boolean hasLos = false;
        try {
            hasLos = host.m_21574_().m_148306_(target);
        } catch (Throwable ignored) {}

        if (!hasLos) {
            tm_gunNoLosTicks++;
        } else {
            tm_gunNoLosTicks = 0;
        }

        double detectionRange = 0.0;
        try {
            detectionRange = DetectionUtil.getDetectionRange(host, target);
        } catch (Throwable ignored) {}

        double dxToTarget = target.m_20185_() - host.m_20185_();
        double dzToTarget = target.m_20189_() - host.m_20189_();
        // Uses horizontal distance only, so height differences do not affect inRange; a zero or
        // negative detection range makes inRange false at any distance.
        double dist = Math.sqrt(dxToTarget * dxToTarget + dzToTarget * dzToTarget);
        boolean inRange = detectionRange > 0.0 && dist <= detectionRange;
        boolean inFov = false;
        try {
            inFov = DetectionUtil.isTargetInFov(host, target);
        } catch (Throwable ignored) {}

        boolean enemySeesMe = false;
        try {
            // A mob target must both have this mob in its field of view and pass its m_142582_
            // check; any other target, such as a player, uses only m_142582_.
            if (target instanceof net.minecraft.world.entity.Mob enemyMob) {
                boolean enemyFov = com.example.teammanagement.ai.DetectionUtil.isTargetInFov(enemyMob, host);
                boolean enemyLos = enemyMob.m_142582_(host);
                enemySeesMe = enemyFov && enemyLos;
            } else {
                enemySeesMe = target.m_142582_(host);
            }
        } catch (Throwable ignored) {}

        if (enemySeesMe) {
            tm_enemySeesMeTicks++;
        } else {
            tm_enemySeesMeTicks = 0;
        }

        // GUN: Check ammo via Pillager's Gun's own system
        boolean outOfAmmo = false;
        try {
            outOfAmmo = tm_isOutOfAmmo(host);
        } catch (Throwable ignored) {}

        // Enter skirmish/reload when out-of-ammo OR when we've really lost the shot
        boolean lostFovOutOfRange = !inFov && !inRange;
        // Any one trigger is enough: empty gun, target outside both field of view and detection
        // range, or either counter reaching its configured threshold; an ambush order blocks all
        // of them.
        if (!ambushHold && (outOfAmmo || lostFovOutOfRange || tm_gunNoLosTicks >= com.example.teammanagement.config.TeamConfig.COMMON.gunNoLosThresholdTicks.get()
                || tm_enemySeesMeTicks >= com.example.teammanagement.config.TeamConfig.COMMON.gunEnemySeesMeThresholdTicks.get())) {
            // Force skirmish movement to break lock, then attempt reload

            double radius = com.example.teammanagement.config.TeamConfig.COMMON.fleeCoverSearchRadius.get();
            int minHeight = com.example.teammanagement.config.TeamConfig.COMMON.fleeCoverMinBlockingHeight.get();
            int samples = com.example.teammanagement.config.TeamConfig.COMMON.fleeCoverMaxSamples.get();

            net.minecraft.world.phys.Vec3 cover = com.example.teammanagement.ai.CoverFinder.findCover(host, host.m_20182_(), targetPos, radius, minHeight, samples);
            if (cover != null) {
                double dx = target.m_20185_() - host.m_20185_();
                double dz = target.m_20189_() - host.m_20189_();
                // Shifts the cover point sideways across the line to the target, toward the
                // current strafe side, by 0.6 plus a random share of 0.6, so repeated retreats do
                // not land on the same spot.
                double ang = Math.atan2(dz, dx);
                double perp = ang + (tm_gunStrafeRight ? Math.PI / 2 : -Math.PI / 2);
                double amp = 0.6 + host.m_217043_().m_188500_() * 0.6;
                net.minecraft.world.phys.Vec3 coverAdj = new net.minecraft.world.phys.Vec3(
                        cover.f_82479_ + Math.cos(perp) * amp,
                        cover.f_82480_,
                        cover.f_82481_ + Math.sin(perp) * amp);
                // Distance is enforced before and after the malice search, because the search can
                // move the point back toward the target.
                coverAdj = tm_keepDistance(host, target, coverAdj);
                coverAdj = tm_avoidMalice(host, coverAdj, targetPos);
                coverAdj = tm_keepDistance(host, target, coverAdj);

                try {
                    int coverDur = com.example.teammanagement.config.TeamConfig.COMMON.gunSkirmishCoverDurationTicks.get();
                    // Stores the point and its end tick so the following ticks take the skirmish
                    // branch above instead of searching for cover again.
                    tag.m_128356_("TM_GunSkirmishUntil", now + coverDur);
                    tag.m_128347_("TM_GunSkirmishX", coverAdj.f_82479_);
                    tag.m_128347_("TM_GunSkirmishY", coverAdj.f_82480_);
                    tag.m_128347_("TM_GunSkirmishZ", coverAdj.f_82481_);
                } catch (Throwable ignored) {}

                tm_stopNavigation(host);
                tm_allowNavOnce = true;
                try {
                    double navSpd = com.example.teammanagement.config.TeamConfig.COMMON.gunSkirmishNavSpeed.get();
                    com.example.teammanagement.ai.NavLimiter.maybeMoveTo(host, coverAdj.f_82479_, coverAdj.f_82480_, coverAdj.f_82481_, navSpd);
                } catch (Throwable ignored) {}

                // If out-of-ammo or the target is outside both FOV and range, attempt reload/use, and keep focus on target
                if (outOfAmmo || lostFovOutOfRange) {
                    try { if (!host.m_6117_()) { host.m_6672_(InteractionHand.MAIN_HAND); } } catch (Throwable ignored) {}
                    try {
                        // Attempt reload via reflection on the item; only the first reload method is tried
                        net.minecraft.world.item.ItemStack stack = host.m_21205_();
                        if (stack != null && !stack.m_41619_()) {
                            Object instance = stack.m_41720_();
                            for (java.lang.reflect.Method mth : instance.getClass().getMethods()) {
                                String n = mth.getName().toLowerCase(java.util.Locale.ROOT);
                                if (n.contains("reload")) {
                                    try {
                                        // Shapes tried are (stack, mob), (mob) and no arguments; a
                                        // reload method of any other shape still ends the loop
                                        // without being called.
                                        if (mth.getParameterCount() == 2 && mth.getParameterTypes()[0].isInstance(stack) && mth.getParameterTypes()[1].isInstance(host)) {
                                            mth.invoke(instance, stack, host);
                                            break; }
                                        if (mth.getParameterCount() == 1 && mth.getParameterTypes()[0].isInstance(host)) {
                                            mth.invoke(instance, host);
                                            break; }
                                        if (mth.getParameterCount() == 0) { mth.invoke(instance); }
                                        break;
                                    } catch (Throwable ignored) { break; }
                                }
                            }
                        }
                    } catch (Throwable ignored) {}
                }

                if (com.example.teammanagement.config.TeamConfig.COMMON.rangedMaintainEyeContact.get()) {
                    try {
                        float yaw = com.example.teammanagement.config.TeamConfig.COMMON.rangedLookYawSpeed.get().floatValue();
                        float pitch = com.example.teammanagement.config.TeamConfig.COMMON.rangedLookPitchSpeed.get().floatValue();
                        host.m_21563_().m_24960_(target, yaw, pitch);
                    } catch (Throwable ignored) {}
                }
                // Returning here skips feint strafing, so the cover move is not overridden by
                // strafe velocity on the same tick.
                return;
            }

            // Fallback side jukes only
            double dx = target.m_20185_() - host.m_20185_();
            double dz = target.m_20189_() - host.m_20189_();
            double ang = Math.atan2(dz, dx);
            double step = 4.0 + host.m_217043_().m_188500_() * 2.5;
            double leftAng = ang + Math.PI / 2;
            double rightAng = ang - Math.PI / 2;

            net.minecraft.world.phys.Vec3 left = new net.minecraft.world.phys.Vec3(
                    host.m_20185_() + Math.cos(leftAng) * step,
                    host.m_20186_(),
                    host.m_20189_() + Math.sin(leftAng) * step);
            net.minecraft.world.phys.Vec3 right = new net.minecraft.world.phys.Vec3(
                    host.m_20185_() + Math.cos(rightAng) * step,
                    host.m_20186_(),
                    host.m_20189_() + Math.sin(rightAng) * step);

            left = tm_keepDistance(host, target, tm_avoidMalice(host, left, targetPos));
            right = tm_keepDistance(host, target, tm_avoidMalice(host, right, targetPos));

            double leftPenalty = tm_getMalice(host, left);
            double rightPenalty = tm_getMalice(host, right);

            net.minecraft.world.phys.Vec3 chosen;
            // The lower malice side wins only by a margin above 0.001; for example, left 0.5 and
            // right 0.2 picks right, while equal scores, including both 0 when malice is off, keep
            // the current strafe side.
            if (leftPenalty + 0.001D < rightPenalty) {
                chosen = left;
            } else if (rightPenalty + 0.001D < leftPenalty) {
                chosen = right;
            } else {
                chosen = tm_gunStrafeRight ? right : left;
            }

            try {
                // Sidesteps use their own configured duration, separate from the cover duration
                // above.
                int sideDur = com.example.teammanagement.config.TeamConfig.COMMON.gunSkirmishSideDurationTicks.get();
                tag.m_128356_("TM_GunSkirmishUntil", now + sideDur);
                tag.m_128347_("TM_GunSkirmishX", chosen.f_82479_);
                tag.m_128347_("TM_GunSkirmishY", chosen.f_82480_);
                tag.m_128347_("TM_GunSkirmishZ", chosen.f_82481_);
            } catch (Throwable ignored) {}

            tm_stopNavigation(host);
            tm_allowNavOnce = true;
            try {
                double navSpd = com.example.teammanagement.config.TeamConfig.COMMON.gunSkirmishNavSpeed.get();
                com.example.teammanagement.ai.NavLimiter.maybeMoveTo(host, chosen.f_82479_, chosen.f_82480_, chosen.f_82481_, navSpd);
            } catch (Throwable ignored) {}

            if (outOfAmmo || lostFovOutOfRange) {
                try { if (!host.m_6117_()) { host.m_6672_(InteractionHand.MAIN_HAND); } } catch (Throwable ignored) {}
                try {
                    net.minecraft.world.item.ItemStack stack = host.m_21205_();
                    if (stack != null && !stack.m_41619_()) {
                        Object instance = stack.m_41720_();
                        for (java.lang.reflect.Method mth : instance.getClass().getMethods()) {
                            String n = mth.getName().toLowerCase(java.util.Locale.ROOT);
                            if (n.contains("reload")) {
                                try {
                                    if (mth.getParameterCount() == 2 && mth.getParameterTypes()[0].isInstance(stack) && mth.getParameterTypes()[1].isInstance(host)) {
                                        mth.invoke(instance, stack, host);
                                        break; }
                                    if (mth.getParameterCount() == 1 && mth.getParameterTypes()[0].isInstance(host)) {
                                        mth.invoke(instance, host);
                                        break; }
                                    if (mth.getParameterCount() == 0) { mth.invoke(instance); }
                                    break;
                                } catch (Throwable ignored) { break; }
                            }
                        }
                    }
                } catch (Throwable ignored) {}
            }

            if (com.example.teammanagement.config.TeamConfig.COMMON.rangedMaintainEyeContact.get()) {
                try {
                    float yaw = com.example.teammanagement.config.TeamConfig.COMMON.rangedLookYawSpeed.get().floatValue();
                    float pitch = com.example.teammanagement.config.TeamConfig.COMMON.rangedLookPitchSpeed.get().floatValue();
                    host.m_21563_().m_24960_(target, yaw, pitch);
                } catch (Throwable ignored) {}
            }
            return;
        }

        // If we're still operating (not forced skirmish/reload), keep the feint strafing to stay off the center line
        if (!ambushHold && (hasLos || (!inFov && inRange))) {
            tm_applyFeintStrafe(host, target, false);
        }

        // If we're NOT in skirmish/reload, still keep eye contact with the target
        if (com.example.teammanagement.config.TeamConfig.COMMON.rangedMaintainEyeContact.get()) {
            try {
                float yaw = com.example.teammanagement.config.TeamConfig.COMMON.rangedLookYawSpeed.get().floatValue();
                float pitch = com.example.teammanagement.config.TeamConfig.COMMON.rangedLookPitchSpeed.get().floatValue();
                try {
                    host.m_21563_().m_24960_(target, yaw, pitch);
                } catch (Throwable t) {
                    // If looking with the configured speeds throws, falls back to the simpler
                    // m_148051_ look call.
                    host.m_21563_().m_148051_(target);
                }
                try {
                    double dx = target.m_20185_() - host.m_20185_();
                    double dz = target.m_20189_() - host.m_20189_();
                    // Converts the math angle, measured from +X, into the entity yaw, where 0
                    // faces +Z; for example, a target straight along +Z gives atan2 90 degrees and
                    // a yaw of 0.
                    float yawDeg = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0f;
                    host.m_146922_(yawDeg);
                    host.m_5618_(yawDeg);
                    host.m_5616_(yawDeg);
                } catch (Throwable ignored) {}
            } catch (Throwable ignored) {}
        }

        if (ambushHold) {
            return;
        }
    }

    /**
     * Replaces each path stop the goal's tick makes: the stop is skipped when the target is alive,
     * visible and within the custom detection range plus a buffer, and otherwise it is passed on
     * to the navigation.
     */
    @Redirect(method = {"tick", "m_8037_"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/ai/navigation/PathNavigation;m_26573_()V"), remap = false, require = 0)
    private void tm_preventForcedStop(net.minecraft.world.entity.ai.navigation.PathNavigation navigation) {
        // Custom Range Override: If we are inside our custom detection bounds, do NOT let Gun force us to stop moving!
        try {
            net.minecraft.world.entity.Mob host = getHostMob();
            if (host != null) {
                net.minecraft.world.entity.LivingEntity target = host.m_5448_();
                if (target != null && target.m_6084_()) {
                    boolean hasLos = host.m_142582_(target);
                    double distSqr = host.m_20280_(target);
                    double customRange = com.example.teammanagement.ai.DetectionUtil.getDetectionRange(host, target);

                    if (com.example.teammanagement.config.TeamConfig.COMMON.debug.get())
                        TeamManagementMod.LOGGER.info("Gun range: {} -> {}", host.m_7755_().getString(), customRange);
                    // If target is visible, and our unified host-aware range check says it's in range, skip the stop.
                    if (customRange > 0.0) {
                        // The buffer is 15% of the range but at least 4; for example, a range of
                        // 20 gives a buffer of 4 and a limit of 24 squared, 576, while a range of
                        // 40 gives 6 and 46 squared, 2116.
                        double buffer = Math.max(4.0, customRange * 0.15);
                        double maxDetectionSqr = (customRange + buffer) * (customRange + buffer);

                        if (hasLos && distSqr <= maxDetectionSqr) {
                            return; // Cancel Pillager's Gun from forcing navigation stop (trusting our range override!)
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}

        navigation.m_26573_();
    }

    /**
     * Called only from applyGunTactics; it drives the mob backward and sideways through direct
     * velocity changes, not through pathing.
     */
    private void tm_applyFeintStrafe(net.minecraft.world.entity.Mob host, net.minecraft.world.entity.LivingEntity target, boolean fromSkirmish) {
        if (host == null || target == null) {
            return;
        }

        tm_gunStrafeTicks++;

        boolean feintEnabled = false;
        try {
            feintEnabled = com.example.teammanagement.config.TeamConfig.COMMON.gunFeintEnabled.get();
        } catch (Throwable ignored) {}

        if (feintEnabled) {
            // Phases alternate soft and hard; only entering the hard phase flips the strafe side.
            // Taking max with min guards against a configured max below min, and span plus 1 keeps
            // the random bound positive even when the span is 0.
            if (tm_feintTicks <= 0) {
                if (tm_feintPhase == 0) {
                    tm_feintPhase = 1;
                    int min = com.example.teammanagement.config.TeamConfig.COMMON.gunFeintHardTicksMin.get();
                    int max = Math.max(min, com.example.teammanagement.config.TeamConfig.COMMON.gunFeintHardTicksMax.get());
                    int span = Math.max(0, max - min);
                    tm_feintTicks = min + host.m_217043_().m_188503_(span + 1);
                    tm_gunStrafeRight = !tm_gunStrafeRight;
                } else {
                    tm_feintPhase = 0;
                    int min = com.example.teammanagement.config.TeamConfig.COMMON.gunFeintSoftTicksMin.get();
                    int max = Math.max(min, com.example.teammanagement.config.TeamConfig.COMMON.gunFeintSoftTicksMax.get());
                    int span = Math.max(0, max - min);
                    tm_feintTicks = min + host.m_217043_().m_188503_(span + 1);
                }
            } else {
                tm_feintTicks--;
            }
        }

        double detectionRange = 0.0;
        try {
            detectionRange = DetectionUtil.getDetectionRange(host, target);
        } catch (Throwable ignored) {}

        // Outside a skirmish move, a zero detection range ends strafing and resets the strafe
        // counter.
        if (detectionRange <= 0.0 && !fromSkirmish) {
            tm_gunStrafeTicks = 0;
            return;
        }

        double dx = target.m_20185_() - host.m_20185_();
        double dz = target.m_20189_() - host.m_20189_();

        float baseSide = com.example.teammanagement.config.TeamConfig.COMMON.gunStrafeSidewaysPush.get().floatValue();
        float forwardBase = com.example.teammanagement.config.TeamConfig.COMMON.gunStrafeForwardPush.get().floatValue();
        float sideRand = 0.9f + host.m_217043_().m_188501_() * 0.2f;
        float forwardRand = 0.9f + host.m_217043_().m_188501_() * 0.2f;
        // Sideways push is capped at 0.6 before the feint scaling; backward magnitude is the
        // forward push scaled by two random factors.
        float sideways = Math.min(0.6f, baseSide * sideRand);
        float backwardMag = forwardBase * (0.9f + host.m_217043_().m_188501_() * 0.8f) * forwardRand;

        if (feintEnabled) {
            double sideCap = com.example.teammanagement.config.TeamConfig.COMMON.gunFeintSideCap.get();
            // The soft phase scales the push and floors the backward part at 0.6 times the base;
            // the hard phase caps both by config and floors backward at 1.4 times the base; with
            // feints off the floor is 0.8 times the base.
            if (tm_feintPhase == 0) {
                double sScale = com.example.teammanagement.config.TeamConfig.COMMON.gunFeintSoftSideScale.get();
                double fScale = com.example.teammanagement.config.TeamConfig.COMMON.gunFeintSoftForwardScale.get();
                sideways *= (float) sScale;
                backwardMag = Math.max(backwardMag * (float) fScale, forwardBase * 0.6f);
            } else {
                double sScale = com.example.teammanagement.config.TeamConfig.COMMON.gunFeintHardSideScale.get();
                double fScale = com.example.teammanagement.config.TeamConfig.COMMON.gunFeintHardForwardScale.get();
                double fCap = com.example.teammanagement.config.TeamConfig.COMMON.gunFeintHardForwardCap.get();
                sideways = (float) Math.min(sideCap, sideways * sScale);
                double scaled = Math.min(fCap, backwardMag * fScale);
                backwardMag = Math.max((float) scaled, forwardBase * 1.4f);
            }
        } else {
            backwardMag = Math.max(backwardMag, forwardBase * 0.8f);
        }

        // An extra random share of the base is always added, and the result is negated, so the
        // forward value stays at or below zero and the mob backs away from the target.
        backwardMag += forwardBase * (0.35f + host.m_217043_().m_188501_() * 0.45f);
        float forward = -backwardMag;

        try {
            if (com.example.teammanagement.config.TeamConfig.COMMON.rangedMaintainEyeContact.get()) {
                float yawSpeed = com.example.teammanagement.config.TeamConfig.COMMON.rangedLookYawSpeed.get().floatValue();
                float pitchSpeed = com.example.teammanagement.config.TeamConfig.COMMON.rangedLookPitchSpeed.get().floatValue();
                host.m_21563_().m_24960_(target, yawSpeed, pitchSpeed);
                float yawDeg = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0f;
                host.m_146922_(yawDeg);
                host.m_5618_(yawDeg);
                host.m_5616_(yawDeg);
            }
        } catch (Throwable ignored) {}

        // When strafing comes from a skirmish, the path set by NavLimiter is kept so the mob can
        // still reach its point.
        if (!fromSkirmish) { tm_stopNavigation(host); }

        try {
            // The forward value is clamped to at most zero before it is passed with the signed
            // sideways value to m_24988_.
            host.m_21566_().m_24988_(Math.min(0.0f, forward), tm_gunStrafeRight ? sideways : -sideways);
        } catch (Throwable ignored) {}

        try {
            double ang = Math.atan2(dz, dx);
            double fvx = Math.cos(ang) * forward;
            double fvz = Math.sin(ang) * forward;
            double svx = Math.cos(ang + Math.PI / 2) * (tm_gunStrafeRight ? sideways : -sideways);
            double svz = Math.sin(ang + Math.PI / 2) * (tm_gunStrafeRight ? sideways : -sideways);
            net.minecraft.world.phys.Vec3 cur = host.m_20184_();
            // Keeps 60% of the current horizontal velocity and adds a quarter of the wanted
            // vector, leaving vertical speed untouched; for example, a current x of 0.2 and a
            // wanted x of -0.4 give 0.12 - 0.1 = 0.02.
            net.minecraft.world.phys.Vec3 next = new net.minecraft.world.phys.Vec3(
                    cur.f_82479_ * 0.6 + (fvx + svx) * 0.25,
                    cur.f_82480_,
                    cur.f_82481_ * 0.6 + (fvz + svz) * 0.25);
            host.m_20256_(next);

            double horizontalSq = next.f_82479_ * next.f_82479_ + next.f_82481_ * next.f_82481_;
            // 0.0009 is 0.03 squared; after five such ticks in a row, a 0.35 sideways push is
            // added on top of 40% of the blended velocity, and the counter is reset only once
            // speed rises again.
            if (horizontalSq < 0.0009) {
                tm_standstillTicks++;
            } else {
                tm_standstillTicks = 0;
            }
            if (tm_standstillTicks >= 5) {
                double boost = 0.35;
                double bsvx = Math.cos(ang + Math.PI / 2) * (tm_gunStrafeRight ? boost : -boost);
                double bsvz = Math.sin(ang + Math.PI / 2) * (tm_gunStrafeRight ? boost : -boost);
                host.m_20334_(next.f_82479_ * 0.4 + bsvx, next.f_82480_, next.f_82481_ * 0.4 + bsvz);
            }
        } catch (Throwable ignored) {}

        try {
            // Clears the goal's stopped flag again after strafing, so the goal keeps running on
            // the next tick.
            Class<?> c = this.getClass();
            while (c != null) {
                try {
                    java.lang.reflect.Field f = c.getDeclaredField("stopped");
                    f.setAccessible(true);
                    f.setBoolean(this, false);
                    break;
                } catch (NoSuchFieldException e) {
                    c = c.getSuperclass();
                }
            }
        } catch (Throwable ignored) {}

        // The toggle interval is at least 6 ticks and is jittered by a factor of 0.75 plus half
        // the random draw; the result is never below 1. Hard feints also flip the side, so the two
        // flips interleave.
        int baseToggle = Math.max(6, com.example.teammanagement.config.TeamConfig.COMMON.gunStrafeToggleInterval.get().intValue());
        if (tm_strafeToggleTicksLeft <= 0) {
            int jitter = (int) Math.round(baseToggle * (0.75 + host.m_217043_().m_188500_() * 0.5));
            tm_strafeToggleTicksLeft = Math.max(1, jitter);
            tm_gunStrafeRight = !tm_gunStrafeRight;
        } else {
            tm_strafeToggleTicksLeft--;
        }
    }

    /**
     * Swallows any failure, so callers can stop the path without guarding it themselves.
     */
    private void tm_stopNavigation(net.minecraft.world.entity.Mob host) {
        try {
            net.minecraft.world.entity.ai.navigation.PathNavigation nav = host.m_21573_();
            if (nav != null) {
                nav.m_26573_();
            }
        } catch (Throwable ignored) {}
    }

    private double tm_getMalice(net.minecraft.world.entity.Mob host, net.minecraft.world.phys.Vec3 pos) {
        // Null input or a heatmap error scores as the worst value, so such a candidate loses any
        // comparison, while malice turned off scores 0, so all candidates tie.
        if (host == null || pos == null) return Double.MAX_VALUE;
        if (!com.example.teammanagement.config.TeamConfig.COMMON.enableMalice.get()) return 0.0D;
        try {
            return com.example.teammanagement.ai.MaliceHeatmap.penaltyAt(host.m_9236_(), pos);
        } catch (Throwable ignored) {
            return Double.MAX_VALUE;
        }
    }

    private net.minecraft.world.phys.Vec3 tm_avoidMalice(net.minecraft.world.entity.Mob host,
                                             net.minecraft.world.phys.Vec3 candidate,
                                             net.minecraft.world.phys.Vec3 threatPos) {
        // The candidate comes back unchanged when malice is off, the level is missing, or the
        // penalty there is already at or below 0.001.
        if (candidate == null || host == null) return candidate;
        if (!com.example.teammanagement.config.TeamConfig.COMMON.enableMalice.get()) return candidate;

        net.minecraft.world.level.Level lvl = host.m_9236_();
        if (lvl == null) return candidate;

        double bestPenalty = com.example.teammanagement.ai.MaliceHeatmap.penaltyAt(lvl, candidate);
        if (bestPenalty <= 0.001D) return candidate;

        net.minecraft.world.phys.Vec3 best = candidate;
        double baseAngle = 0.0D;
        if (threatPos != null) {
            // Offsets are measured from the direction pointing away from the threat, so offset 0
            // moves directly away from it and pi moves toward it; with no threat position the base
            // angle is along +X.
            baseAngle = Math.atan2(candidate.f_82481_ - threatPos.f_82481_, candidate.f_82479_ - threatPos.f_82479_);
        }

        double[] offsets = new double[] { 0.0D, Math.PI / 2.0D, -Math.PI / 2.0D, Math.PI, Math.PI / 4.0D, -Math.PI / 4.0D };
        // Rings at 0.75, 1.5 and 2.25 around the candidate are tested at six angles each, in that
        // order; a point replaces the best one only if it beats it by more than 0.0001, and a
        // point scoring near zero is returned at once.
        for (int step = 1; step <= 3; step++) {
            double dist = 0.75D * step;
            for (double offset : offsets) {
                double ang = baseAngle + offset;
                net.minecraft.world.phys.Vec3 test = new net.minecraft.world.phys.Vec3(
                        candidate.f_82479_ + Math.cos(ang) * dist,
                        candidate.f_82480_,
                        candidate.f_82481_ + Math.sin(ang) * dist);
                double pen = com.example.teammanagement.ai.MaliceHeatmap.penaltyAt(lvl, test);
                if (pen + 0.0001D < bestPenalty) {
                    bestPenalty = pen;
                    best = test;
                    if (bestPenalty <= 0.0001D) {
                        return best;
                    }
                }
            }
        }
        return best;
    }

    private net.minecraft.world.phys.Vec3 tm_keepDistance(net.minecraft.world.entity.Mob host,
                                              net.minecraft.world.entity.LivingEntity target,
                                              net.minecraft.world.phys.Vec3 candidate) {
        // Works in the horizontal plane and keeps the candidate's Y; any error leaves the
        // candidate as it was.
        if (host == null || target == null || candidate == null) return candidate;
        net.minecraft.world.phys.Vec3 adjusted = candidate;
        try {
            double dxCurrent = target.m_20185_() - host.m_20185_();
            double dzCurrent = target.m_20189_() - host.m_20189_();
            double currentDist = Math.sqrt(dxCurrent * dxCurrent + dzCurrent * dzCurrent);
            double dxCandidate = target.m_20185_() - adjusted.f_82479_;
            double dzCandidate = target.m_20189_() - adjusted.f_82481_;
            double newDist = Math.sqrt(dxCandidate * dxCandidate + dzCandidate * dzCandidate);
            // A candidate closer to the target than the mob is now, by more than 0.01, is pushed
            // straight out from the target by the shortfall plus 0.25; for example, a mob at 10
            // and a candidate at 7 is pushed out by 3.25 to end at 10.25.
            if (newDist + 0.01D < currentDist) {
                double pushX = adjusted.f_82479_ - target.m_20185_();
                double pushZ = adjusted.f_82481_ - target.m_20189_();
                double len = Math.sqrt(pushX * pushX + pushZ * pushZ);
                // A candidate within 0.001 of the target has no usable direction and is left in
                // place.
                if (len > 1.0E-3D) {
                    double extra = (currentDist - newDist) + 0.25D;
                    adjusted = new net.minecraft.world.phys.Vec3(
                            adjusted.f_82479_ + (pushX / len) * extra,
                            adjusted.f_82480_,
                            adjusted.f_82481_ + (pushZ / len) * extra);
                }
            }
        } catch (Throwable ignored) {}
        return adjusted;
    }

    private boolean tm_shouldAllowNavigation() {
        // Consumes the allowance on first use, so the first goal moveTo after a tactic move passes
        // and later ones are refused while suppression is set.
        if (tm_allowNavOnce) {
            tm_allowNavOnce = false;
            return true;
        }
        return !tm_suppressNavigation;
    }

    /**
     * When navigation is not allowed, the path is stopped and false is returned, so the goal sees
     * the request as failed; without a host mob, the call always passes through.
     */
    @Redirect(method = {"tick", "m_8037_"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/ai/navigation/PathNavigation;moveTo(Lnet/minecraft/world/level/pathfinder/Path;D)Z"), remap = false, require = 0)
    private boolean tm_guardMoveToPath(net.minecraft.world.entity.ai.navigation.PathNavigation navigation, net.minecraft.world.level.pathfinder.Path path, double speed) {
        net.minecraft.world.entity.Mob host = getHostMob();
        if (host != null && !tm_shouldAllowNavigation()) {
            tm_stopNavigation(host);
            return false;
        }
        return navigation.m_26536_(path, speed);
    }

    /**
     * Same guard for the goal's request to path to an entity; it shares the single allowance with
     * the other two redirects.
     */
    @Redirect(method = {"tick", "m_8037_"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/ai/navigation/PathNavigation;moveTo(Lnet/minecraft/world/entity/Entity;D)Z"), remap = false, require = 0)
    private boolean tm_guardMoveToEntity(net.minecraft.world.entity.ai.navigation.PathNavigation navigation, net.minecraft.world.entity.Entity entity, double speed) {
        net.minecraft.world.entity.Mob host = getHostMob();
        if (host != null && !tm_shouldAllowNavigation()) {
            tm_stopNavigation(host);
            return false;
        }
        return navigation.m_5624_(entity, speed);
    }

    /**
     * Same guard for coordinate moves; whichever of the three redirects runs first in a tick uses
     * up the allowance.
     */
    @Redirect(method = {"tick", "m_8037_"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/ai/navigation/PathNavigation;moveTo(DDDD)Z"), remap = false, require = 0)
    private boolean tm_guardMoveToPos(net.minecraft.world.entity.ai.navigation.PathNavigation navigation, double x, double y, double z, double speed) {
        net.minecraft.world.entity.Mob host = getHostMob();
        if (host != null && !tm_shouldAllowNavigation()) {
            tm_stopNavigation(host);
            return false;
        }
        return navigation.m_26519_(x, y, z, speed);
    }

    private net.minecraft.world.entity.Mob getHostMob() {
        try {
            // mob may not be found by name in this module (different versions). Fallbacks:
            // 1) Try reflection on declared superclasses
            Class<?> clz = this.getClass();
            // Looks for a field named mob from the goal class upward; if it is found but does not
            // hold a Mob, the loop stops and the generic scan below takes over.
            while (clz != null) {
                try {
                    java.lang.reflect.Field fMob = clz.getDeclaredField("mob");
                    fMob.setAccessible(true);
                    Object val = fMob.get(this);
                    if (val instanceof net.minecraft.world.entity.Mob mm) return mm;
                    break;
                } catch (NoSuchFieldException ignored) {
                    clz = clz.getSuperclass();
                }
            }
        } catch (Throwable ignored) {}

        try {
            // 2) Generic fallback: search fields of this and superclasses for a Mob instance
            Class<?> c = this.getClass();
            // Returns the first field value that is a Mob, most derived class first; the order of
            // getDeclaredFields is not fixed by the JVM, so a goal with several Mob fields may
            // yield either one.
            while (c != null) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    try {
                        f.setAccessible(true);
                        Object val = f.get(this);
                        if (val instanceof net.minecraft.world.entity.Mob mm) return mm;
                    } catch (Throwable ignored) {}
                }
                c = c.getSuperclass();
            }
        } catch (Throwable ignored) {}

        // Every caller treats null as no host and skips its work.
        return null;
    }
}
