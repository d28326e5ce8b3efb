package com.example.teammanagement.ai;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;

/**
 * Path requests without repeats: a mob already moving to (about) the same point is left alone.
 */
public final class NavLimiter {
    private NavLimiter() {}

    /**
     * Asks the mob's navigation to move to the point, unless it is already moving to a point within
     * 1 block of it. Idle navigation is always asked, because callers stop it and re-ask every tick.
     * Returns true when a move was asked and accepted.
     */
    public static boolean maybeMoveTo(Mob mob, double x, double y, double z, double speed) {
        if (mob == null) return false;
        PathNavigation nav = mob.m_21573_();
        // Only a running path is compared. Finished navigation always takes the new request.
        if (!nav.m_26571_()) {
            BlockPos tp = nav.m_26567_();
            if (tp != null) {
                // The target block's centre (+0.5 on x and z) is compared with the point. Example:
                // block (10,64,10) against point (10.5,64,11.2) gives 0.49, at most 1, so no new
                // request.
                double dx = tp.m_123341_() + 0.5 - x;
                double dy = tp.m_123342_() - y;
                double dz = tp.m_123343_() + 0.5 - z;
                if (dx * dx + dy * dy + dz * dz <= 1.0) return false;
            }
        }
        return nav.m_26519_(x, y, z, speed);
    }
}
