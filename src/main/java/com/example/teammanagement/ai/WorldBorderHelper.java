package com.example.teammanagement.ai;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;

/**
 * Keeps mobs away from the world border by moving them back toward its centre.
 */
public final class WorldBorderHelper {
    private WorldBorderHelper() {}

    /** Mobs closer than this to the border edge (or outside it) are nudged inward. */
    private static final double EDGE_MARGIN = 8.0;
    /** Each nudge heads at most this far toward the centre, so the path stays short. */
    private static final double STEP = 16.0;

    /**
     * When the mob is outside the world border or within 8 blocks of its edge, moves it toward the
     * border's centre and returns true; otherwise returns false and does nothing.
     */
    public static boolean maybeNudgeTowardWorldCenter(Mob mob, double speed) {
        if (mob == null) return false;
        Level level = mob.m_9236_();
        if (level == null) return false;
        WorldBorder border = level.m_6857_();
        if (border == null) return false;
        double x = mob.m_20185_();
        double z = mob.m_20189_();
        if (border.m_61941_(x, z) > EDGE_MARGIN) return false;

        // Example: a mob 100 blocks from the centre heads 16 blocks along the line to it. Within
        // 16 blocks it heads straight for the centre.
        double dx = border.m_6347_() - x;
        double dz = border.m_6345_() - z;
        double len = Math.sqrt(dx * dx + dz * dz);
        double tx = border.m_6347_();
        double tz = border.m_6345_();
        // A len of 0 (mob on the centre) never divides, since it is not above STEP.
        if (len > STEP) {
            tx = x + dx / len * STEP;
            tz = z + dz / len * STEP;
        }
        // The mob's own y is kept; only x and z move toward the centre.
        NavLimiter.maybeMoveTo(mob, tx, mob.m_20186_(), tz, speed);
        // True whenever the mob is near the edge, whatever the move call does.
        return true;
    }
}
