/*
 * Extends a ranged gun-attack AI goal. At the head of the goal's tick and check methods it
 * reflectively forces aim, fire, range and delay state, but only for targets marked or paired as
 * suppression targets. At the tail of each tick it runs a skirmish routine. That routine picks a
 * cover or sidestep point, stores it with an expiry in the mob's persistent NBT under the
 * TM_GunSkirmish keys, and resumes moving toward it on later ticks. It also applies strafe and
 * feint movement and keeps the mob looking at its target. Redirects on the goal's navigation calls
 * let only one move call through after each tail pass, and drop some stop calls while the target
 * is close and visible.
 */
package com.example.teammanagement.mixin;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.ai.CoverFinder;
import com.example.teammanagement.ai.DetectionUtil;
import com.example.teammanagement.ai.MaliceHeatmap;
import com.example.teammanagement.ai.NavLimiter;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;

import java.lang.reflect.Field;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.pathfinder.Path;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 通过Mixin增强TACZ枪械攻击AI
 * 使用@Pseudo处理编译时类不存在的情况
 *
 * 功能：
 * 1. 强制跟踪自定义目标（盔甲架等）
 * 2. seeTime强制设置 - 绕过FOV限制（允许从背后攻击）
 * 3. 远距战术：找掩体、侧移、假动作滑步
 */
@Pseudo
@Mixin(targets = "com.scarasol.pillagers_gun.compat.tacz.TaczGunAttackGoal", remap = false)
public class TaczGunAttackGoalMixin {
    /**
     * Static, so it is shared by every goal instance: only the first call of logOnce across all
     * instances writes the log line.
     */
    private static boolean mixinLogged = false;

    // 记录Mixin加载状态
    private void logOnce() {
        if (!mixinLogged) {
            mixinLogged = true;
            TeamManagementMod.LOGGER.error("[TaczGunAttackMixin] ★★★ MIXIN LOADED AND ACTIVE! ★★★");
        }
    }

    // 判定是否为需要兼容的抑制目标（标记或阵营敌对）
    private boolean isSuppressionTarget(LivingEntity target, Mob mob) {
        // Two cases count: a target whose persistent data carries SuppressionType "armor_stand",
        // or a target whose team id is the negative pairing of the mob's team id.
        if (target == null || mob == null) return false;
        String suppressionType = target.getPersistentData().m_128461_("SuppressionType");
        if ("armor_stand".equals(suppressionType)) return true;
        int targetTeamId = TeamManager.getTeamId(target.m_20148_());
        int mobTeamId = TeamManager.getTeamId(mob.m_20148_());
        // Pairing rule: a mob on team 3 matches a target whose id is -(3 + 1) = -4. Mobs with team
        // id 0 or below never match this way.
        return mobTeamId > 0 && targetTeamId == -(mobTeamId + 1);
    }

    // 强制seeTime为正值，绕过FOV限制（允许从背后攻击）
    private void forceGunAttackForSuppressionTarget() {
        // Returns early without touching anything when no Mob can be found on the goal or the
        // target is null. The forcing below is therefore limited to suppression targets, and other
        // targets keep the goal's own behaviour.
        Mob m = getHostMob();
        if (m == null) return;

        LivingEntity target = m.m_5448_();
        if (target == null) return;

        // 只对抑制目标启用强制攻击
        if (!isSuppressionTarget(target, m)) return;

        try {
            // 强制设置瞄准状态
            m.m_21561_(true);

            // 安全起见：确保TACZ的开火状态被置位，避免进入“只瞄不打”分支
            try {
                // The call to m_6672_ is only made when m_6117_ is false, so a use that is already
                // running is not restarted on every forced tick.
                if (!m.m_6117_()) {
                    m.m_6672_(InteractionHand.MAIN_HAND);
                }
            } catch (Throwable ignored) {}

            // 通过反射调用宿主实体的 setChargingCrossbow（若存在）
            try {
                // getMethod only finds public methods, including inherited ones. Any mob class
                // without a public setChargingCrossbow(boolean) throws here, and the empty catch
                // skips the step.
                java.lang.reflect.Method setCharging = m.getClass().getMethod("setChargingCrossbow", boolean.class);
                setCharging.setAccessible(true);
                setCharging.invoke(m, true);
            } catch (Throwable ignored) {}

            // 通过反射修改 seeTime 字段，强制瞄准
            Integer oldSeeTime = null;
            Field fSee = null;
            // Mixin merges these members into the targeted goal class, so at runtime this is the
            // goal instance. Walking this.getClass() and its superclasses therefore reads the
            // goal's own private fields. The walk stops at the first class that declares seeTime
            // or, failing that, seeTimeTicks.
            Class<?> clazz = this.getClass();
            while (clazz != null && fSee == null) {
                try {
                    fSee = clazz.getDeclaredField("seeTime");
                } catch (Throwable ignored) {}
                if (fSee == null) {
                    try { fSee = clazz.getDeclaredField("seeTimeTicks"); } catch (Throwable ignored) {}
                }
                clazz = clazz.getSuperclass();
            }
            // Only the old value is read for the log line. The write of 20 happens whether or not
            // that read succeeded, and a field that is not an int makes set throw into the outer
            // catch.
            if (fSee != null) {
                fSee.setAccessible(true);
                try { oldSeeTime = (Integer) fSee.get(this); } catch (Throwable ignored) {}
                // 强制设置为正值，让枪械认为能看到目标
                fSee.set(this, 20); // 设置为1秒的"可见时间"
            }

            // 读取攻击半径（平方）
            double radiusSqr = 64.0; // 默认8格
            // fRad is kept outside the try because the widening step below reuses it. When no
            // attackRadiusSqr field is found, radiusSqr stays at the 64.0 default and no
            // write-back happens.
            Field fRad = null;
            try {
                clazz = this.getClass();
                while (clazz != null && fRad == null) {
                    try { fRad = clazz.getDeclaredField("attackRadiusSqr"); } catch (Throwable ignored) {}
                    clazz = clazz.getSuperclass();
                }
                if (fRad != null) {
                    fRad.setAccessible(true);
                    Object v = fRad.get(this);
                    // Both Float and Double field values are accepted. Any other type leaves
                    // radiusSqr at 64.0.
                    if (v instanceof Float) radiusSqr = ((Float) v).doubleValue();
                    else if (v instanceof Double) radiusSqr = (Double) v;
                }
            } catch (Throwable ignored) {}

            // 距离检测与半径自适应（避免远距离不发射）
            double d2 = m.m_20280_(target);
            // far compares d2 from m_20280_ directly with radiusSqr, so both are taken as squared
            // values. Example: d2 = 100 against the default 64 makes far true.
            boolean far = d2 > radiusSqr;

            // 若距离过远，尝试放大半径（不低于当前距离）
            try {
                // Whenever far is true, radiusSqr is below d2, so it is also below desired. The
                // field is then always widened. far stays true only when no radius field was found
                // or the write threw.
                if (fRad != null && far) {
                    // Example: d2 = 100 gives desired = 101. The field is set to 101 (cast to
                    // float for a float field), and far becomes false. This lets the delay step
                    // below cut the timer.
                    double desired = d2 + 1.0; // 略大于当前距离
                    if (radiusSqr < desired) {
                        // 写回 float 或 double
                        if (fRad.getType() == float.class || fRad.getType() == Float.class) {
                            fRad.set(this, (float) desired);
                        } else {
                            fRad.set(this, desired);
                        }
                        radiusSqr = desired;
                        far = false;
                    }
                }
            } catch (Throwable ignored) {}

            // 调整攻击计时：常见字段名 attackDelay / attackTime
            Field fDelay = null;
            // Same superclass walk as for seeTime, trying attackDelay first and attackTime second
            // in each class.
            clazz = this.getClass();
            while (clazz != null && fDelay == null) {
                try { fDelay = clazz.getDeclaredField("attackDelay"); } catch (Throwable ignored) {}
                if (fDelay == null) {
                    try { fDelay = clazz.getDeclaredField("attackTime"); } catch (Throwable ignored) {}
                }
                clazz = clazz.getSuperclass();
            }
            if (fDelay != null) {
                fDelay.setAccessible(true);
                int old = 0;
                try { old = (Integer) fDelay.get(this); } catch (Throwable ignored) {}
                // If the read fails, old stays 0. Far with 0 sets the timer to 1. Near with any
                // value above 1 (for example 15) is cut to 1. Near with 0 or 1 is left alone.
                if (far && old == 0) {
                    // 远距离且计时为0时置为1
                    fDelay.set(this, 1);
                } else if (!far && old > 1) {
                    // 近距离时把较大的剩余计时缩短为1，尽快开火
                    fDelay.set(this, 1);
                }
            }

            // The log line is written only on ticks where m.f_19797_ is a multiple of 40. The
            // shown new value is the constant 20, even when no seeTime field was found.
            if (m.f_19797_ % 40 == 0) {
                TeamManagementMod.LOGGER.info("[SuppressionFix] TACZ: {} targeting {} - seeTime: {} -> {}",
                    m.m_7755_().getString(),
                    target.m_7755_().getString(),
                    oldSeeTime != null ? oldSeeTime : "?",
                    20
                );
            }
        } catch (Throwable t) {
        }
    }

    /**
     * require = 0 lets the injection match nothing without failing the load. Listing both names
     * lets it match whichever one the target class declares. The same pattern is used for every
     * injector below. Running at HEAD means the forced fields are in place before the tick body
     * reads them.
     */
    @Inject(method = {"tick", "m_8037_"}, at = @At("HEAD"), remap = false, require = 0)
    private void onTickStart(CallbackInfo ci) {
        logOnce();
        // 每帧强制seeTime，防止被重置
        forceGunAttackForSuppressionTarget();
    }

    /**
     * Running at TAIL lets the tactics set movement, navigation flags and NBT after the goal's own
     * tick logic has run, so nothing later in that tick overrides them.
     */
    @Inject(method = {"tick", "m_8037_"}, at = @At("TAIL"), remap = false, require = 0)
    private void onTickEnd(CallbackInfo ci) {
        // 远距战术干扰（Ranged）：每tick只应用一次，于tick结束后设定技能移动
        applyGunTactics();
    }

    /**
     * The check hooks also run the forcing step. A goal that is not yet ticking still gets its
     * fields adjusted before it decides whether to run or continue.
     */
    @Inject(method = {"canUse", "m_8036_"}, at = @At("HEAD"), remap = false, require = 0)
    private void onCanUse(CallbackInfoReturnable<Boolean> cir) {
        logOnce();
        forceGunAttackForSuppressionTarget();
    }

    @Inject(method = {"canContinueToUse", "m_8045_"}, at = @At("HEAD"), remap = false, require = 0)
    private void onCanContinueToUse(CallbackInfoReturnable<Boolean> cir) {
        logOnce();
        forceGunAttackForSuppressionTarget();
    }

    /**
     * Also hooked at HEAD, so the forcing step runs whenever the goal is asked whether it needs
     * per-tick updates.
     */
    @Inject(method = {"requiresUpdateEveryTick", "m_183429_"}, at = @At("HEAD"), remap = false, require = 0)
    private void onRequiresUpdateEveryTick(CallbackInfoReturnable<Boolean> cir) {
        logOnce();
        forceGunAttackForSuppressionTarget();
    }

    /**
     * Only logs on stop. No field is reset here, so strafe, feint and counter state carries over
     * into the next use of the goal.
     */
    @Inject(method = {"stop", "m_8041_"}, at = @At("HEAD"), remap = false, require = 0)
    private void onStop(CallbackInfo ci) {
        logOnce();
    }

    // 反射获取宿主实体（Mob）
    private Mob getHostMob() {
        // First pass: the nearest class in the hierarchy that declares a field named mob decides.
        // If that field holds a Mob it is returned. Otherwise the loop breaks and goes to the
        // fallback instead of checking superclasses.
        try {
            Class<?> clz = this.getClass();
            while (clz != null) {
                try {
                    java.lang.reflect.Field f = clz.getDeclaredField("mob");
                    f.setAccessible(true);
                    Object val = f.get(this);
                    if (val instanceof Mob) return (Mob) val;
                    break;
                } catch (NoSuchFieldException ignored) {}
                clz = clz.getSuperclass();
            }
        } catch (Throwable ignored) {}
        // 兜底：返回第一个值为 Mob 的字段
        try {
            // Fallback: scans every declared field of each class up the hierarchy and returns the
            // first value that is a Mob. getDeclaredFields has no fixed order, so with several Mob
            // fields the pick is not guaranteed.
            for (Class<?> c = this.getClass(); c != null; c = c.getSuperclass()) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    try {
                        f.setAccessible(true);
                        Object val = f.get(this);
                        if (val instanceof Mob) return (Mob) val;
                    } catch (Throwable ignored) {}
                }
            }
        } catch (Throwable ignored) {}
        // Null makes every caller return early or pass the call through unchanged.
        return null;
    }

    /**
     * An empty or null main-hand stack counts as out of ammo. Otherwise the public methods of the
     * item's class are scanned. The first name rule that yields a Boolean or Integer result
     * decides, and if none does the answer is false.
     */
    private boolean tm_isOutOfAmmo(Mob m) {
        try {
            net.minecraft.world.item.ItemStack stack = m.m_21205_();
            // An empty main hand returns true, which later drives the cover branch and the reload
            // attempt in applyGunTactics.
            if (stack == null || stack.m_41619_()) return true;
            Object item = stack.m_41720_();
            // 识别其他模组的常见无子弹信号（尝试多种常见方法名）
            for (java.lang.reflect.Method mm : item.getClass().getMethods()) {
                // Names are lower-cased with the ROOT locale, so the contains checks are
                // case-insensitive. getMethods has no fixed order, so when several methods match,
                // whichever comes first decides.
                String n = mm.getName().toLowerCase(java.util.Locale.ROOT);
                Class<?> rt = mm.getReturnType();
                try {
                    // 明确“无子弹”
                    if (n.contains("hasammo") || n.contains("has_bullets") || n.equals("hasammo")) {
                        if (rt == boolean.class) {
                            Object hasAmmo;
                            // Argument shapes are tried from most to least specific: (stack, mob),
                            // (mob), (stack), then none. Methods with other shapes are skipped
                            // with continue rather than guessed at.
                            if (mm.getParameterCount() == 2 && mm.getParameterTypes()[0].isInstance(stack) && mm.getParameterTypes()[1].isInstance(m)) {
                                hasAmmo = mm.invoke(item, stack, m);
                            } else if (mm.getParameterCount() == 1 && mm.getParameterTypes()[0].isInstance(m)) {
                                hasAmmo = mm.invoke(item, m);
                            } else if (mm.getParameterCount() == 1 && mm.getParameterTypes()[0].isInstance(stack)) {
                                hasAmmo = mm.invoke(item, stack);
                            } else if (mm.getParameterCount() == 0) {
                                hasAmmo = mm.invoke(item);
                            } else {
                                continue;
                            }
                            // An ammo check returning false becomes out of ammo (true). A
                            // non-Boolean result falls through to the next name rule for the same
                            // method.
                            if (hasAmmo instanceof Boolean) return !((Boolean) hasAmmo);
                        }
                    }
                    // 枪械层“是否装填”->等价无子弹
                    if (n.contains("isloaded") || n.equals("isloaded")) {
                        if (rt == boolean.class) {
                            Object loaded;
                            if (mm.getParameterCount() == 1 && mm.getParameterTypes()[0].isInstance(stack)) {
                                loaded = mm.invoke(item, stack);
                            } else if (mm.getParameterCount() == 0) {
                                loaded = mm.invoke(item);
                            } else {
                                continue;
                            }
                            // An isloaded-style method is read the same way: not loaded counts as
                            // out of ammo.
                            if (loaded instanceof Boolean) return !((Boolean) loaded);
                        }
                    }
                    // 剩余子弹<=0 则无子弹
                    if (n.contains("getammo") || n.contains("remainingammo") || n.contains("getmag") || n.contains("getclip")) {
                        if (rt == int.class || rt == Integer.class) {
                            Object rem;
                            if (mm.getParameterCount() == 2 && mm.getParameterTypes()[0].isInstance(stack) && mm.getParameterTypes()[1].isInstance(m)) {
                                rem = mm.invoke(item, stack, m);
                            } else if (mm.getParameterCount() == 1 && mm.getParameterTypes()[0].isInstance(stack)) {
                                rem = mm.invoke(item, stack);
                            } else if (mm.getParameterCount() == 0) {
                                rem = mm.invoke(item);
                            } else {
                                continue;
                            }
                            if (rem instanceof Integer) {
                                // Example: a remaining count of 0 or -1 returns true, and 3
                                // returns false. Invocation failures are swallowed per method, so
                                // the scan moves on to the next one.
                                return ((Integer) rem) <= 0;
                            }
                        }
                    }
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
        // Reached when nothing matched, so unknown item types are treated as loaded.
        return false;
    }

    // ===== Ranged 目标：远距战术干扰（两段式：先看/立即阻断，再移动） =====
    private int tm_gunStrafeTicks = 0;
    /**
     * Current strafe side. It is flipped by the toggle countdown and by each switch into the hard
     * feint phase, and also picks the fallback side in the sidestep branch.
     */
    private boolean tm_gunStrafeRight = true;
    /**
     * Consecutive tail ticks without line of sight. It is reset to 0 on any tick with sight, and
     * compared against gunNoLosThresholdTicks to trigger the cover branch.
     */
    private int tm_gunNoLosTicks = 0;
    private long tm_gunPauseUntil = 0L;
    /**
     * Consecutive tail ticks in which the target is judged able to see the mob. It is compared
     * against gunEnemySeesMeThresholdTicks.
     */
    private int tm_enemySeesMeTicks = 0;
    private int tm_feintTicks = 0;        // 当前滑步阶段剩余tick
    private int tm_feintPhase = 0;        // 0=软滑步,1=硬滑步
    private int tm_standstillTicks = 0;   // 原地停滞计数
    /**
     * Ticks left until the next random side flip. It starts at 0, so the first strafe call flips
     * the side at once and rolls a new interval.
     */
    private int tm_strafeToggleTicksLeft = 0;
    /**
     * Set true by every applyGunTactics pass that finds a mob and target. Nothing here sets it
     * back to false, so once set the guarded move calls are blocked except for single passes.
     */
    private boolean tm_suppressNavigation = false;
    /**
     * One-shot pass consumed by tm_shouldAllowNavigation. It is cleared at the start of each
     * applyGunTactics pass and set only right after a skirmish move is issued. At most one guarded
     * move call in the following tick gets through.
     */
    private boolean tm_allowNavOnce = false;

    /**
     * Replaces each m_26573_ call on the goal's navigation inside tick, so the goal's own stop
     * request can be dropped in one case while every other case still stops.
     */
    @org.spongepowered.asm.mixin.injection.Redirect(
        method = {"tick", "m_8037_"},
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/ai/navigation/PathNavigation;m_26573_()V"),
        remap = false, require = 0)
    private void tm_preventForcedStop(PathNavigation nav) {
        // Any failure while checking falls through to the real stop below, so errors never keep
        // the mob moving.
        try {
            Mob m = getHostMob();
            if (m != null) {
                LivingEntity t0 = m.m_5448_();
                if (t0 != null && t0.m_6084_()) {
                    boolean hasLos = m.m_142582_(t0);
                    double distSqr = m.m_20280_(t0);
                    double det = DetectionUtil.getDetectionRange(m, t0);
                    if (TeamConfig.COMMON.debug.get()) {
                        TeamManagementMod.LOGGER.info("TaczGun range: {} -> {}", m.m_7755_().getString(), det);
                    }
                    if (det > 0) {
                        // The buffer is at least 4 blocks or 15% of det. Example: det = 40 gives
                        // slack 6 and limit 46, so the stop is skipped while distSqr <= 2116. det
                        // = 10 gives limit 14, which is 196.
                        double slack = Math.max(4.0, det * 0.15);
                        double limit = det + slack;
                        // Both conditions are needed: hasLos and being inside the buffered range.
                        // With det at 0 or below the stop always goes through.
                        if (hasLos && distSqr <= limit * limit) {
                            return; // 视野内且在检测范围（含缓冲）内 → 屏蔽强制停止
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}
        // Default path: forwards the stop the goal asked for.
        nav.m_26573_();
    }

    /**
     * Stops the mob's own navigation, not the goal's redirected instance. Failures and a null
     * navigation are ignored.
     */
    private void tm_stopNavigation(Mob mob) {
        try {
            PathNavigation nav = mob.m_21573_();
            if (nav != null) {
                nav.m_26573_();
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Reads and clears the one-shot flag, so a second guarded move in the same tick falls back to
     * the suppress flag.
     */
    private boolean tm_shouldAllowNavigation() {
        if (tm_allowNavOnce) {
            tm_allowNavOnce = false;
            return true;
        }
        return !tm_suppressNavigation;
    }

    /**
     * fromSkirmish is true when called from an active skirmish move. Navigation is then kept, so the
     * path to the skirmish point is not cancelled.
     */
    private void tm_applyFeintStrafe(Mob m, LivingEntity t, boolean fromSkirmish) {
        // Runs one strafe step per call. It advances the feint phase timer, builds forward and
        // sideways pushes from config with random scaling, and turns to face the target. It then
        // drives both the move control and the velocity, and finally advances the side-flip
        // countdown. The fields it uses persist across ticks.
        if (m == null || t == null) return;
        // Track timers
        tm_gunStrafeTicks++;

        // Update feint phase timers (soft/hard)
        boolean feintEnabled = false;
        // A config read failure leaves feint disabled, and then the phase timers below do not
        // advance.
        try { feintEnabled = TeamConfig.COMMON.gunFeintEnabled.get(); } catch (Throwable ignored) {}
        if (feintEnabled) {
            // Both fields start at 0, so the first enabled call switches to the hard phase. The
            // duration is min plus m_188503_(span + 1). Example: min 4 and max 2 gives max 4, span
            // 0, and an argument of 1.
            if (tm_feintTicks <= 0) {
                if (tm_feintPhase == 0) {
                    tm_feintPhase = 1; // Switch to hard feint and flip strafe side
                    int min = TeamConfig.COMMON.gunFeintHardTicksMin.get();
                    int max = Math.max(min, TeamConfig.COMMON.gunFeintHardTicksMax.get());
                    int span = Math.max(0, max - min);
                    // Entering the hard phase also flips the strafe side. That flip can coincide
                    // with the toggle flip at the end of this method and cancel it out.
                    tm_feintTicks = min + m.m_217043_().m_188503_(span + 1);
                    tm_gunStrafeRight = !tm_gunStrafeRight;
                } else {
                    tm_feintPhase = 0;  // back to soft feint
                    int min = TeamConfig.COMMON.gunFeintSoftTicksMin.get();
                    int max = Math.max(min, TeamConfig.COMMON.gunFeintSoftTicksMax.get());
                    int span = Math.max(0, max - min);
                    tm_feintTicks = min + m.m_217043_().m_188503_(span + 1);
                }
            } else {
                tm_feintTicks--;
            }
        }

        // Direction to target
        double dx = t.m_20185_() - m.m_20185_();
        double dz = t.m_20189_() - m.m_20189_();

        // Prevent movement logic if target truly outside detection range
        double det = 0.0;
        // When the detection range is 0 or less, det is replaced by the larger of 8 and
        // m_20270_(t). det is only left at 0 or below when that fallback throws.
        try { det = DetectionUtil.getDetectionRange(m, t); } catch (Throwable ignored) {}
        if (det <= 0.0) {
            try {
                // fall back to current distance (at least 8)
                det = Math.max(8.0, m.m_20270_(t));
            } catch (Throwable ignored) {}
        }
        // The early exit resets the strafe counter and applies no movement. A call from a skirmish
        // move still continues.
        if (det <= 0.0 && !fromSkirmish) {
            tm_gunStrafeTicks = 0; // reset to avoid inconsistent state
            return;
        }
        // Increase sideways and introduce controlled randomness
        float side = (float) ((double) TeamConfig.COMMON.gunStrafeSidewaysPush.get());
        float forwardBase = (float) ((double) TeamConfig.COMMON.gunStrafeForwardPush.get());
        // small randomized offsets to avoid periodic predictability
        float sideRand = 0.9f + m.m_217043_().m_188501_() * 0.2f; // 0.9..1.1
        float forwardRand = 0.9f + m.m_217043_().m_188501_() * 0.2f;
        // The randomized sideways push is capped at 0.6 before any feint scaling.
        side = Math.min(0.6f, side * sideRand);
        float forward = forwardBase * (0.9f + m.m_217043_().m_188501_() * 0.8f) * forwardRand;
        // Soft phase: side is scaled, and forward is scaled but floored at 0.6 times base. Hard
        // phase: side is capped at gunFeintSideCap, and forward is capped at
        // gunFeintHardForwardCap but floored at 1.4 times base. Example: base 0.1 in the hard
        // phase gives forward at least 0.14.
        if (feintEnabled) {
            double sideCap = TeamConfig.COMMON.gunFeintSideCap.get();
            if (tm_feintPhase == 0) {
                double sScale = TeamConfig.COMMON.gunFeintSoftSideScale.get();
                double fScale = TeamConfig.COMMON.gunFeintSoftForwardScale.get();
                side *= (float) sScale;
                // The floor at 0.6 times forwardBase keeps a soft-phase forward push from
                // shrinking toward zero when fScale is small.
                forward = Math.max(forward * (float) fScale, forwardBase * 0.6f);
            } else {
                double sScale = TeamConfig.COMMON.gunFeintHardSideScale.get();
                double fScale = TeamConfig.COMMON.gunFeintHardForwardScale.get();
                double fCap = TeamConfig.COMMON.gunFeintHardForwardCap.get();
                side = (float) Math.min(sideCap, side * sScale);
                double scaled = Math.min(fCap, forward * fScale);
                // The floor is applied after the cap, so 1.4 times forwardBase wins even when fCap
                // is lower.
                forward = Math.max((float) scaled, forwardBase * 1.4f);
            }
        } else {
            // 无滑步时也应确保最小前后推力
            forward = Math.max(forward, forwardBase * 0.8f);
        }
        // 增强前后随机度，避免前后推进在接近时消失
        forward += forwardBase * (0.35f + m.m_217043_().m_188501_() * 0.45f);
        // Negating turns forward into a push away from the target. The move control below clamps
        // it to 0 or less, and the velocity nudge multiplies the toward-target axis by it. Both
        // therefore back the mob off while it strafes.
        forward = -forward;

        // Face target properly while we strafe
        try {
            if (TeamConfig.COMMON.rangedMaintainEyeContact.get()) {
                float yawSpeed = (float) ((double) TeamConfig.COMMON.rangedLookYawSpeed.get());
                float pitchSpeed = (float) ((double) TeamConfig.COMMON.rangedLookPitchSpeed.get());
                m.m_21563_().m_24960_(t, yawSpeed, pitchSpeed);
                // atan2(dz, dx) in degrees minus 90 gives the yaw for facing the target. Example:
                // a target straight along +z gives atan2(1, 0) = 90, so the yaw is 0.
                float yawDeg = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0f;
                m.m_146922_(yawDeg);
                m.m_5618_(yawDeg);
                m.m_5616_(yawDeg);
            }
        } catch (Throwable ignored) {}

        // Stop navigation so movement doesn't get overridden (skirmish keeps its path)
        if (!fromSkirmish) {
            // In normal strafing, navigation is stopped so its path does not overwrite the strafe
            // input. A skirmish call keeps its path.
            tm_stopNavigation(m);
        }

        // Apply movement inputs
        try {
            // Math.min(0, forward) never allows a positive forward input. The sign of side follows
            // tm_gunStrafeRight.
            m.m_21566_().m_24988_(Math.min(0.0f, forward), tm_gunStrafeRight ? side : -side);
        } catch (Throwable ignored) {}
        // Nudge velocity to ensure visible motion regardless of nav
        try {
            double ang = Math.atan2(dz, dx);
            // The forward part lies along the mob-to-target axis. The side part lies on the axis
            // turned by +90 degrees.
            double fvX = Math.cos(ang) * forward;
            double fvZ = Math.sin(ang) * forward;
            double svX = Math.cos(ang + Math.PI/2.0) * (tm_gunStrafeRight ? side : -side);
            double svZ = Math.sin(ang + Math.PI/2.0) * (tm_gunStrafeRight ? side : -side);
            net.minecraft.world.phys.Vec3 cur = m.m_20184_();
            // 平滑混合当前速度与推力
            net.minecraft.world.phys.Vec3 next = new net.minecraft.world.phys.Vec3(
                cur.f_82479_ * 0.6 + (fvX + svX) * 0.25,
                cur.f_82480_,
                cur.f_82481_ * 0.6 + (fvZ + svZ) * 0.25);
            // New horizontal velocity is 0.6 times the current velocity plus 0.25 times the push.
            // Vertical velocity is kept.
            m.m_20256_(next);

            // Anti-standstill: if too slow for a few ticks, inject a perpendicular boost
            double horizontalSq = next.f_82479_ * next.f_82479_ + next.f_82481_ * next.f_82481_;
            // 0.0009 is 0.03 squared, so this counts consecutive ticks with horizontal speed below
            // 0.03.
            if (horizontalSq < 0.0009) { // very slow
                tm_standstillTicks++;
            } else {
                tm_standstillTicks = 0;
            }
            // After 5 slow ticks in a row, the velocity is replaced by 0.4 times itself plus a
            // 0.35 sideways boost. The counter is not reset here, so the boost repeats on every
            // slow tick until speed recovers.
            if (tm_standstillTicks >= 5) {
                double boost = 0.35; // horizontal speed boost
                double bsvX = Math.cos(ang + Math.PI/2.0) * (tm_gunStrafeRight ? boost : -boost);
                double bsvZ = Math.sin(ang + Math.PI/2.0) * (tm_gunStrafeRight ? boost : -boost);
                m.m_20334_(next.f_82479_ * 0.4 + bsvX, next.f_82480_, next.f_82481_ * 0.4 + bsvZ);
            }
        } catch (Throwable ignored) {}

        // Make sure AI keeps ticking during strafe
        try {
            // Clears a boolean stopped field in the nearest declaring class of the goal, if one
            // exists. A field that is not a boolean makes setBoolean throw into the catch.
            Class<?> clazz = this.getClass();
            while (clazz != null) {
                try {
                    java.lang.reflect.Field fStopped = clazz.getDeclaredField("stopped");
                    fStopped.setAccessible(true);
                    fStopped.setBoolean(this, false);
                    break;
                } catch (NoSuchFieldException ignored) {}
                clazz = clazz.getSuperclass();
            }
        } catch (Throwable ignored) {}

        // Randomized toggle: use intermittent ticks that vary by randomness to avoid periodicity
        int baseToggle = Math.max(6, TeamConfig.COMMON.gunStrafeToggleInterval.get());
        // The countdown flips the side each time it reaches 0. Example: a base of 20 gives a new
        // interval of 20 times (0.75 plus 0.5 times m_188500_), rounded. Config values below 6 are
        // raised to 6.
        if (tm_strafeToggleTicksLeft <= 0) {
            // Math.max(1, jitter) keeps the countdown positive, so the side never flips on two
            // calls in a row from this toggle alone.
            int jitter = (int) Math.round(baseToggle * (0.75 + m.m_217043_().m_188500_() * 0.5)); // 0.75..1.25
            tm_strafeToggleTicksLeft = Math.max(1, jitter);
            tm_gunStrafeRight = !tm_gunStrafeRight;
        } else {
            tm_strafeToggleTicksLeft--;
        }
    }

    // 计算某点的恶意热度惩罚（0表示无热度）
    private double tm_getMalice(Mob m, net.minecraft.world.phys.Vec3 p) {
        // A null input returns Double.MAX_VALUE, as does a failing lookup, so that point always
        // loses a lower-heat comparison. With malice disabled, every point scores 0.
        if (m == null || p == null) {
            return Double.MAX_VALUE;
        }
        // Disabled malice makes both sidestep candidates tie at 0, which leaves the choice to the
        // current strafe side.
        if (!TeamConfig.COMMON.enableMalice.get()) {
            return 0.0;
        }
        try {
            return MaliceHeatmap.penaltyAt(m.m_9236_(), p);
        } catch (Throwable ignored) {
            return Double.MAX_VALUE;
        }
    }

    // 在候选点附近寻找热度更低的位置
    private net.minecraft.world.phys.Vec3 tm_avoidMalice(Mob m, net.minecraft.world.phys.Vec3 candidate, net.minecraft.world.phys.Vec3 threat) {
        // Returns the candidate unchanged when inputs are null, malice is disabled, the level is
        // null, or the candidate's penalty is already at most 0.001.
        if (candidate == null || m == null) {
            return candidate;
        }
        if (!TeamConfig.COMMON.enableMalice.get()) {
            return candidate;
        }
        net.minecraft.world.level.Level lvl = m.m_9236_();
        if (lvl == null) {
            return candidate;
        }
        double bestPenalty = MaliceHeatmap.penaltyAt(lvl, candidate);
        if (bestPenalty <= 1.0E-3) {
            return candidate;
        }
        net.minecraft.world.phys.Vec3 best = candidate;
        double baseAngle = 0.0;
        if (threat != null) {
            // baseAngle points from the threat through the candidate, so offset 0 probes directly
            // away from the threat. Without a threat it is 0, the +x direction.
            baseAngle = Math.atan2(candidate.f_82481_ - threat.f_82481_, candidate.f_82479_ - threat.f_82479_);
        }
        // Six directions are probed on rings at 0.75, 1.5 and 2.25 blocks, up to 18 probes in
        // total. The candidate's height is kept, and rings are probed nearest first.
        double[] offsets = new double[] {0.0, Math.PI / 2.0, -Math.PI / 2.0, Math.PI, Math.PI / 4.0, -Math.PI / 4.0};
        for (int step = 1; step <= 3; step++) {
            double dist = 0.75 * step;
            for (double offset : offsets) {
                double ang = baseAngle + offset;
                net.minecraft.world.phys.Vec3 test = new net.minecraft.world.phys.Vec3(
                    candidate.f_82479_ + Math.cos(ang) * dist,
                    candidate.f_82480_,
                    candidate.f_82481_ + Math.sin(ang) * dist);
                double pen = MaliceHeatmap.penaltyAt(lvl, test);
                // A probe must beat the best so far by more than 0.0001, so ties keep the earlier
                // and nearer point. A probe at 0.0001 or below returns at once.
                if (pen + 1.0E-4 < bestPenalty) {
                    bestPenalty = pen;
                    best = test;
                    if (bestPenalty <= 1.0E-4) {
                        return best;
                    }
                }
            }
        }
        return best;
    }

    // 若候选点比当前位置更靠近目标，则沿远离目标方向外推
    private net.minecraft.world.phys.Vec3 tm_keepDistance(Mob m, LivingEntity t, net.minecraft.world.phys.Vec3 candidate) {
        // Distances are horizontal only. A candidate that is not nearer to the target than the mob
        // is returned unchanged. A nearer one is pushed out along the line from the target through
        // it.
        if (m == null || t == null || candidate == null) {
            return candidate;
        }
        net.minecraft.world.phys.Vec3 adjusted = candidate;
        try {
            double dxCurrent = t.m_20185_() - m.m_20185_();
            double dzCurrent = t.m_20189_() - m.m_20189_();
            // currentDist is the mob's own horizontal distance to the target. It is the reference
            // that the candidate must not undercut.
            double currentDist = Math.sqrt(dxCurrent * dxCurrent + dzCurrent * dzCurrent);
            double dxCandidate = t.m_20185_() - adjusted.f_82479_;
            double dzCandidate = t.m_20189_() - adjusted.f_82481_;
            double newDist = Math.sqrt(dxCandidate * dxCandidate + dzCandidate * dzCandidate);
            // The 0.01 margin lets candidates at practically the same distance pass unchanged.
            if (newDist + 0.01 < currentDist) {
                double pushX = adjusted.f_82479_ - t.m_20185_();
                double pushZ = adjusted.f_82481_ - t.m_20189_();
                double len = Math.sqrt(pushX * pushX + pushZ * pushZ);
                if (len > 1.0E-3) {
                    // Example: the mob is at 10 and the candidate at 7, so extra = 3.25. Pushed
                    // outward along the target-to-candidate ray, the candidate ends at 10.25,
                    // which is 0.25 beyond the mob's current distance.
                    double extra = (currentDist - newDist) + 0.25;
                    adjusted = new net.minecraft.world.phys.Vec3(
                        adjusted.f_82479_ + (pushX / len) * extra,
                        adjusted.f_82480_,
                        adjusted.f_82481_ + (pushZ / len) * extra);
                }
            }
        } catch (Throwable ignored) {}
        return adjusted;
    }

    /**
     * Guards every Path-based moveTo inside tick. When navigation is not allowed the mob's
     * navigation is stopped and false is returned, so the goal sees the move as failed.
     */
    @org.spongepowered.asm.mixin.injection.Redirect(
        method = {"tick", "m_8037_"},
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/ai/navigation/PathNavigation;moveTo(Lnet/minecraft/world/level/pathfinder/Path;D)Z"),
        remap = false, require = 0)
    private boolean tm_guardMoveToPath(PathNavigation nav, Path path, double speed) {
        Mob m = getHostMob();
        // && makes sure the one-shot flag is only consumed when a mob was found. With no mob the
        // call always passes through.
        if (m != null && !tm_shouldAllowNavigation()) {
            tm_stopNavigation(m);
            return false;
        }
        return nav.m_26536_(path, speed);
    }

    @org.spongepowered.asm.mixin.injection.Redirect(
        method = {"tick", "m_8037_"},
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/ai/navigation/PathNavigation;moveTo(Lnet/minecraft/world/entity/Entity;D)Z"),
        remap = false, require = 0)
    private boolean tm_guardMoveToEntity(PathNavigation nav, net.minecraft.world.entity.Entity entity, double speed) {
        // Same guard for moveTo toward an entity. These calls share the single pass with the other
        // two guards.
        Mob m = getHostMob();
        if (m != null && !tm_shouldAllowNavigation()) {
            tm_stopNavigation(m);
            return false;
        }
        return nav.m_5624_(entity, speed);
    }

    @org.spongepowered.asm.mixin.injection.Redirect(
        method = {"tick", "m_8037_"},
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/ai/navigation/PathNavigation;moveTo(DDDD)Z"),
        remap = false, require = 0)
    private boolean tm_guardMoveToPos(PathNavigation nav, double x, double y, double z, double speed) {
        // Same guard for moveTo toward a coordinate.
        Mob m = getHostMob();
        if (m != null && !tm_shouldAllowNavigation()) {
            tm_stopNavigation(m);
            return false;
        }
        return nav.m_26519_(x, y, z, speed);
    }

    /**
     * Runs at the tail of each goal tick. An unexpired skirmish point from NBT is resumed first.
     * Otherwise the sight, range, ammo and exposure checks choose between a new cover point, a new
     * sidestep point, or plain strafing. Every path ends by looking at the target when eye contact
     * is enabled. An AMBUSH order skips movement, firing and skirmish.
     */
    private void applyGunTactics() {
        Mob m = getHostMob();
        if (m == null) return;
        LivingEntity t = m.m_5448_();
        if (t == null) return;
        // Resetting both flags first means a move pass from an earlier tick never survives this
        // one. The branches below re-arm it only after issuing their own move.
        tm_allowNavOnce = false;
        tm_suppressNavigation = true;
        // Same stopped-field clear as in the strafe step, done on every pass before any branch can
        // return.
        try {
            java.lang.reflect.Field fStopped = null;
            Class<?> clazz = this.getClass();
            while (clazz != null) {
                try {
                    fStopped = clazz.getDeclaredField("stopped");
                    fStopped.setAccessible(true);
                    fStopped.setBoolean(this, false);
                    break;
                } catch (NoSuchFieldException ignored) {
                    // Continue to superclass
                }
                clazz = clazz.getSuperclass();
            }
        } catch (Throwable ignored) {
            // Field may not exist, ignore
        }

        // The target's position at this tick is the threat used for cover search and malice
        // probing.
        net.minecraft.world.phys.Vec3 threat = t.m_20182_();
        try {
            // Marks the target on the heatmap on every pass, before any branch returns.
            MaliceHeatmap.markEnemy(m.m_9236_(), t);
        } catch (Throwable ignored) {}

        // A failed read leaves now at 0, which then behaves as the earliest time in the expiry
        // checks.
        long now = 0L;
        try {
            now = m.m_9236_().m_46467_();
        } catch (Throwable ignored) {}
        // The skirmish point and its expiry live in the mob's persistent NBT, so they carry over
        // between ticks and are shared by any goal on the same mob.
        CompoundTag mPersist = m.getPersistentData();
        // Only an AMBUSH order for the mob's team changes behaviour here. Any error reading the
        // order counts as no ambush.
        boolean ambushOrder = false;
        try {
            int teamId = TeamManager.getTeamId(m.m_20148_());
            TeamOrders.Order order = TeamOrders.getOrder(teamId);
            ambushOrder = order == TeamOrders.Order.AMBUSH;
        } catch (Throwable ignored) {}

        try {
            // Outside an ambush the use state is set on each pass if it is not already on. During
            // an ambush it is never started here.
            if (!ambushOrder && !m.m_6117_()) {
                m.m_6672_(InteractionHand.MAIN_HAND);
            }
        } catch (Throwable ignored) {}

        long skirmishUntil = 0L;
        try {
            skirmishUntil = mPersist.m_128454_("TM_GunSkirmishUntil");
        } catch (Throwable ignored) {}
        // An active skirmish lasts while now is at or before the stored expiry. Example: written
        // at time 1000 with a 40-tick duration, it resumes through time 1040 inclusive.
        if (!ambushOrder && now <= skirmishUntil) {
            double destX = mPersist.m_128459_("TM_GunSkirmishX");
            double destY = mPersist.m_128459_("TM_GunSkirmishY");
            double destZ = mPersist.m_128459_("TM_GunSkirmishZ");
            // Navigation is stopped, then the one-shot pass is set, so the next tick's first
            // guarded move call can proceed alongside the move issued here.
            tm_stopNavigation(m);
            tm_allowNavOnce = true;
            try {
                NavLimiter.maybeMoveTo(m, destX, destY, destZ, TeamConfig.COMMON.gunSkirmishNavSpeed.get());
            } catch (Throwable ignored) {}
            if (TeamConfig.COMMON.rangedMaintainEyeContact.get()) {
                try {
                    float yaw = (float) ((double) TeamConfig.COMMON.rangedLookYawSpeed.get());
                    float pitch = (float) ((double) TeamConfig.COMMON.rangedLookPitchSpeed.get());
                    m.m_21563_().m_24960_(t, yaw, pitch);
                } catch (Throwable ignored) {}
            }
            // Passing true keeps the path to the skirmish point while still applying strafe and
            // facing. The return then skips all new decisions until the point expires.
            tm_applyFeintStrafe(m, t, true);
            return;
        }

        // A failed check counts as no line of sight, which grows the counter toward the cover
        // threshold.
        boolean hasLos = false;
        try {
            hasLos = m.m_21574_().m_148306_(t);
        } catch (Throwable ignored) {}
        if (!hasLos) {
            tm_gunNoLosTicks++;
        } else {
            tm_gunNoLosTicks = 0;
        }
        // det at 0 or below (or a failed read) makes inRange false, so range alone cannot satisfy
        // the range checks below.
        double det = 0.0;
        try {
            det = DetectionUtil.getDetectionRange(m, t);
        } catch (Throwable ignored) {}
        double dxToTarget = t.m_20185_() - m.m_20185_();
        double dzToTarget = t.m_20189_() - m.m_20189_();
        double dist = Math.sqrt(dxToTarget * dxToTarget + dzToTarget * dzToTarget);
        // dist is horizontal, matching tm_keepDistance. Example: det 30 and dist 25 is in range,
        // while det 0 never is.
        boolean inRange = det > 0 && dist <= det;

        boolean inFov = false;
        try {
            inFov = DetectionUtil.isTargetInFov(m, t);
        } catch (Throwable ignored) {}

        // For a Mob target both its field of view and its line of sight are needed. For any other
        // living target only its line of sight counts.
        boolean enemySeesMe = false;
        try {
            if (t instanceof Mob enemyMob) {
                boolean enemyFov = DetectionUtil.isTargetInFov(enemyMob, m);
                boolean enemyLos = enemyMob.m_142582_(m);
                enemySeesMe = enemyFov && enemyLos;
            } else {
                enemySeesMe = t.m_142582_(m);
            }
        } catch (Throwable ignored) {}
        if (enemySeesMe) {
            tm_enemySeesMeTicks++;
        } else {
            tm_enemySeesMeTicks = 0;
        }

        boolean outOfAmmo = false;
        try {
            outOfAmmo = tm_isOutOfAmmo(m);
        } catch (Throwable ignored) {}

        // Any one of four triggers starts a new skirmish: no ammo, target neither in view nor in
        // range, too many ticks without sight, or too many ticks being seen.
        boolean needCover = outOfAmmo
            || (!inFov && !inRange)
            || tm_gunNoLosTicks >= TeamConfig.COMMON.gunNoLosThresholdTicks.get()
            || tm_enemySeesMeTicks >= TeamConfig.COMMON.gunEnemySeesMeThresholdTicks.get();

        // An AMBUSH order skips the whole skirmish block even when cover is needed.
        if (!ambushOrder && needCover) {
            double radius = TeamConfig.COMMON.fleeCoverSearchRadius.get();
            int minHeight = TeamConfig.COMMON.fleeCoverMinBlockingHeight.get();
            int samples = TeamConfig.COMMON.fleeCoverMaxSamples.get();
            // The cover search uses the mob's position and the target's position as the threat,
            // with radius, minimum blocking height and sample count from the flee config.
            var cover = CoverFinder.findCover(m, m.m_20182_(), threat, radius, minHeight, samples);
            if (cover != null) {
                double dx = t.m_20185_() - m.m_20185_();
                double dz = t.m_20189_() - m.m_20189_();
                double ang = Math.atan2(dz, dx);
                // The cover point is shifted sideways by 0.6 plus 0.6 times m_188500_ blocks, to
                // the side chosen by the current strafe flag.
                double perp = ang + (tm_gunStrafeRight ? Math.PI / 2.0 : -Math.PI / 2.0);
                double amp = 0.6 + m.m_217043_().m_188500_() * 0.6;
                net.minecraft.world.phys.Vec3 dest = new net.minecraft.world.phys.Vec3(
                    cover.f_82479_ + Math.cos(perp) * amp,
                    cover.f_82480_,
                    cover.f_82481_ + Math.sin(perp) * amp);
                // Distance is enforced both before and after the malice shift, because the shift
                // can move the point back toward the target.
                dest = tm_keepDistance(m, t, dest);
                dest = tm_avoidMalice(m, dest, threat);
                dest = tm_keepDistance(m, t, dest);
                // The duration comes from gunSkirmishCoverDurationTicks. Later passes resume this
                // point until it expires, which keeps the mob on one destination instead of
                // re-picking each tick.
                try {
                    long duration = TeamConfig.COMMON.gunSkirmishCoverDurationTicks.get();
                    mPersist.m_128356_("TM_GunSkirmishUntil", now + duration);
                    mPersist.m_128347_("TM_GunSkirmishX", dest.f_82479_);
                    mPersist.m_128347_("TM_GunSkirmishY", dest.f_82480_);
                    mPersist.m_128347_("TM_GunSkirmishZ", dest.f_82481_);
                } catch (Throwable ignored) {}
                // Stop, arm the one-shot pass, then issue the move, in the same order as the
                // resume branch.
                tm_stopNavigation(m);
                tm_allowNavOnce = true;
                try {
                    NavLimiter.maybeMoveTo(m, dest.f_82479_, dest.f_82480_, dest.f_82481_,
                        TeamConfig.COMMON.gunSkirmishNavSpeed.get());
                } catch (Throwable ignored) {}
                // A reload is only tried when out of ammo or when the target is neither in view
                // nor in range, not for the sight-count triggers.
                if (outOfAmmo || (!inFov && !inRange)) {
                    try {
                        if (!m.m_6117_()) {
                            m.m_6672_(InteractionHand.MAIN_HAND);
                        }
                    } catch (Throwable ignored) {}
                    // Among public methods whose lower-cased name contains reload, only the first
                    // found is tried. Every path through the try, including a failure, breaks out
                    // of the loop.
                    try {
                        net.minecraft.world.item.ItemStack stack = m.m_21205_();
                        if (stack != null && !stack.m_41619_()) {
                            Object item = stack.m_41720_();
                            // 只尝试第一个名字含 reload 的方法
                            for (java.lang.reflect.Method mm : item.getClass().getMethods()) {
                                String name = mm.getName().toLowerCase(java.util.Locale.ROOT);
                                if (!name.contains("reload")) continue;
                                try {
                                    if (mm.getParameterCount() == 2 && mm.getParameterTypes()[0].isInstance(stack)
                                        && mm.getParameterTypes()[1].isInstance(m)) {
                                        mm.invoke(item, stack, m);
                                        break;
                                    } else if (mm.getParameterCount() == 1 && mm.getParameterTypes()[0].isInstance(m)) {
                                        mm.invoke(item, m);
                                        break;
                                    } else if (mm.getParameterCount() == 0) {
                                        mm.invoke(item);
                                    }
                                    break;
                                } catch (Throwable ignored) {
                                    break;
                                }
                            }
                        }
                    } catch (Throwable ignored) {}
                }
                // Eye contact is kept during the cover move. The return after it skips the strafe
                // step, so navigation alone moves the mob this tick.
                if (TeamConfig.COMMON.rangedMaintainEyeContact.get()) {
                    try {
                        float yaw = (float) ((double) TeamConfig.COMMON.rangedLookYawSpeed.get());
                        float pitch = (float) ((double) TeamConfig.COMMON.rangedLookPitchSpeed.get());
                        m.m_21563_().m_24960_(t, yaw, pitch);
                    } catch (Throwable ignored) {}
                }
                return;
            } else {
                // No cover was found, so a sideways point is built instead, 4 plus 2.5 times
                // m_188500_ blocks out on each perpendicular of the mob-to-target axis, at the
                // mob's height.
                double dx = t.m_20185_() - m.m_20185_();
                double dz = t.m_20189_() - m.m_20189_();
                double ang = Math.atan2(dz, dx);
                double step = 4.0 + m.m_217043_().m_188500_() * 2.5;
                double leftAng = ang + Math.PI / 2.0;
                double rightAng = ang - Math.PI / 2.0;
                net.minecraft.world.phys.Vec3 left = new net.minecraft.world.phys.Vec3(
                    m.m_20185_() + Math.cos(leftAng) * step,
                    m.m_20186_(),
                    m.m_20189_() + Math.sin(leftAng) * step);
                net.minecraft.world.phys.Vec3 right = new net.minecraft.world.phys.Vec3(
                    m.m_20185_() + Math.cos(rightAng) * step,
                    m.m_20186_(),
                    m.m_20189_() + Math.sin(rightAng) * step);
                // Here malice avoidance runs before the distance push, the reverse of the cover
                // branch, so the chosen point is never nearer to the target than the mob.
                left = tm_avoidMalice(m, left, threat);
                right = tm_avoidMalice(m, right, threat);
                left = tm_keepDistance(m, t, left);
                right = tm_keepDistance(m, t, right);
                net.minecraft.world.phys.Vec3 dest;
                // Penalties are read after both adjustments. With malice disabled both are 0, so
                // the choice falls to the current strafe side.
                double leftPenalty = tm_getMalice(m, left);
                double rightPenalty = tm_getMalice(m, right);
                // A candidate wins only if its heat is lower by more than 0.001. Otherwise the
                // current strafe side decides.
                if (leftPenalty + 1.0E-3 < rightPenalty) {
                    dest = left;
                } else if (rightPenalty + 1.0E-3 < leftPenalty) {
                    dest = right;
                } else {
                    dest = tm_gunStrafeRight ? right : left;
                }
                // Stored under the same keys as a cover point, with the side duration instead of
                // the cover duration.
                try {
                    long duration = TeamConfig.COMMON.gunSkirmishSideDurationTicks.get();
                    mPersist.m_128356_("TM_GunSkirmishUntil", now + duration);
                    mPersist.m_128347_("TM_GunSkirmishX", dest.f_82479_);
                    mPersist.m_128347_("TM_GunSkirmishY", dest.f_82480_);
                    mPersist.m_128347_("TM_GunSkirmishZ", dest.f_82481_);
                } catch (Throwable ignored) {}
                tm_stopNavigation(m);
                tm_allowNavOnce = true;
                try {
                    NavLimiter.maybeMoveTo(m, dest.f_82479_, dest.f_82480_, dest.f_82481_,
                        TeamConfig.COMMON.gunSkirmishNavSpeed.get());
                } catch (Throwable ignored) {}
                // Same reload attempt and rules as in the cover branch.
                if (outOfAmmo || (!inFov && !inRange)) {
                    try {
                        if (!m.m_6117_()) {
                            m.m_6672_(InteractionHand.MAIN_HAND);
                        }
                    } catch (Throwable ignored) {}
                    try {
                        net.minecraft.world.item.ItemStack stack = m.m_21205_();
                        if (stack != null && !stack.m_41619_()) {
                            Object item = stack.m_41720_();
                            // 只尝试第一个名字含 reload 的方法
                            for (java.lang.reflect.Method mm : item.getClass().getMethods()) {
                                String name = mm.getName().toLowerCase(java.util.Locale.ROOT);
                                if (!name.contains("reload")) continue;
                                try {
                                    if (mm.getParameterCount() == 2 && mm.getParameterTypes()[0].isInstance(stack)
                                        && mm.getParameterTypes()[1].isInstance(m)) {
                                        mm.invoke(item, stack, m);
                                        break;
                                    } else if (mm.getParameterCount() == 1 && mm.getParameterTypes()[0].isInstance(m)) {
                                        mm.invoke(item, m);
                                        break;
                                    } else if (mm.getParameterCount() == 0) {
                                        mm.invoke(item);
                                    }
                                    break;
                                } catch (Throwable ignored) {
                                    break;
                                }
                            }
                        }
                    } catch (Throwable ignored) {}
                }
                // Eye contact is held while moving to the sidestep point, and then the pass ends.
                if (TeamConfig.COMMON.rangedMaintainEyeContact.get()) {
                    try {
                        float yaw = (float) ((double) TeamConfig.COMMON.rangedLookYawSpeed.get());
                        float pitch = (float) ((double) TeamConfig.COMMON.rangedLookPitchSpeed.get());
                        m.m_21563_().m_24960_(t, yaw, pitch);
                    } catch (Throwable ignored) {}
                }
                return;
            }
        }

        // Strafing needs either line of sight, or a target that is in range but out of view.
        // Without sight and out of range the mob only turns to look.
        if (!ambushOrder && (hasLos || (!inFov && inRange))) {
            tm_applyFeintStrafe(m, t, false);
        }

        // This facing runs even during an ambush and after strafing, so look direction is updated
        // on every pass that gets this far.
        if (TeamConfig.COMMON.rangedMaintainEyeContact.get()) {
            try {
                float yaw = (float) ((double) TeamConfig.COMMON.rangedLookYawSpeed.get());
                float pitch = (float) ((double) TeamConfig.COMMON.rangedLookPitchSpeed.get());
                try {
                    m.m_21563_().m_24960_(t, yaw, pitch);
                } catch (Throwable ignored) {
                    // If the speed-limited look call fails, the simpler overload with only the
                    // target is tried.
                    m.m_21563_().m_148051_(t);
                }
                try {
                    double dx = t.m_20185_() - m.m_20185_();
                    double dz = t.m_20189_() - m.m_20189_();
                    // Same yaw formula as in the strafe step. It sets all three rotations so the
                    // mob faces the target horizontally.
                    float yawDeg = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0f;
                    m.m_146922_(yawDeg);
                    m.m_5618_(yawDeg);
                    m.m_5616_(yawDeg);
                } catch (Throwable ignored) {}
            } catch (Throwable ignored) {}
        }

        // This is the last step, so returning here or falling through both end the pass the same
        // way.
        if (ambushOrder) {
            return;
        }
    }
}
