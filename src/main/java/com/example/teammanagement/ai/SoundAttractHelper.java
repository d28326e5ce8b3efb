package com.example.teammanagement.ai;

import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Visibility and hearing checks that DetectionUtil delegates to. Each call carries the caller's own
 * rule as a fallback.
 */
public final class SoundAttractHelper {
    private SoundAttractHelper() {}

    /** Range of DetectionUtil's own player rule, used as the effective detection range. */
    private static final double DETECTION_RANGE = 48.0;

    /** Whether the mob detects the player: the caller's rule decides. */
    public static boolean canMobDetectPlayer(Mob owner, Player player, BooleanSupplier fallback) {
        // The fallback is always called, so its cost is paid on every check.
        return fallback.getAsBoolean();
    }

    /**
     * Effective detection range of the target as seen by the observer: 48 blocks, 0 when the target
     * is invisible. The fallback is used only when the computation throws.
     */
    public static double getRealisticStealthDetectionRange(LivingEntity target, Mob observer, Level level, DoubleSupplier fallback) {
        try {
            // An invisible target is detected at no range.
            if (target.m_20145_()) return 0.0;
            return DETECTION_RANGE;
        } catch (Throwable ignored) {
            return fallback.getAsDouble();
        }
    }

    /** Whether the target is inside the owner's view angle: the caller's rule decides. */
    public static boolean isTargetInFov(Mob owner, LivingEntity target, boolean flag, BooleanSupplier fallback) {
        // The fallback is always called, and its answer is returned as is.
        return fallback.getAsBoolean();
    }
}
