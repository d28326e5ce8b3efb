package com.example.teammanagement.ai;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Picks a waypoint toward a destination: straight there when the way looks open, otherwise a short
 * detour to one side.
 */
public final class NodeRouter {
    private NodeRouter() {}

    /** Detour points lie this far from the mob. */
    private static final double DETOUR_DISTANCE = 8.0;
    /** Detour angles tried in order: 45 and 90 degrees to either side of the direct line. */
    private static final double[] DETOUR_ANGLES = {
            Math.PI / 4, -Math.PI / 4, Math.PI / 2, -Math.PI / 2
    };

    /**
     * The destination when the line from the mob's eyes to it (taken at eye height) is not blocked;
     * otherwise the first detour point whose line from the mob is clear; the destination when none
     * is. Never null.
     */
    public static Vec3 getWaypoint(Mob mob, Vec3 destination) {
        if (mob == null || destination == null) return destination;
        Level level = mob.m_9236_();
        if (level == null) return destination;
        Vec3 eye = mob.m_20299_(1.0f);
        // Both ends are lifted by the eye height, so the test is along the mob's line of sight,
        // not along the ground.
        double eyeHeight = eye.f_82480_ - mob.m_20186_();
        if (isClear(level, mob, eye, destination.m_82520_(0, eyeHeight, 0))) return destination;

        double dx = destination.f_82479_ - mob.m_20185_();
        double dz = destination.f_82481_ - mob.m_20189_();
        // A destination straight above or below has no horizontal bearing, so no detour is tried.
        if (dx * dx + dz * dz < 1e-6) return destination;
        // Example: a destination due +x gives base 0. The first detour is 45 degrees toward +z
        // (cos for x, sin for z).
        double base = Math.atan2(dz, dx);
        for (double off : DETOUR_ANGLES) {
            double a = base + off;
            // Detour points sit at the mob's feet height, 8 blocks out, whatever the destination's
            // distance.
            Vec3 p = new Vec3(mob.m_20185_() + Math.cos(a) * DETOUR_DISTANCE, mob.m_20186_(),
                    mob.m_20189_() + Math.sin(a) * DETOUR_DISTANCE);
            if (isClear(level, mob, eye, p.m_82520_(0, eyeHeight, 0))) return p;
        }
        return destination;
    }

    private static boolean isClear(Level level, Mob mob, Vec3 from, Vec3 to) {
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob));
        // Only a block hit blocks the line. Fluids are ignored through Fluid.NONE.
        return hit.m_6662_() != HitResult.Type.BLOCK;
    }
}
