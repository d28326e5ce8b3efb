// Stand-in for net.minecraft.world.entity.ai.control.MoveControl: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** Only strafing: for the tick after m_24988_, the mob steps forward/sideways relative to the way it faces. */
public class MoveControl {
    private static final double STEP = 0.25;
    private final Mob mob;
    private boolean strafing;
    private float strafeForwards, strafeRight;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    /** strafe(forward, strafe): positive forward goes the way the mob faces; positive strafe goes to its right. */
    public void m_24988_(float forward, float strafe) {
        this.strafing = true;
        this.strafeForwards = forward;
        this.strafeRight = strafe;
    }

    /** tick */
    public void m_8126_() {
        if (!strafing) return;
        strafing = false;
        float f = strafeForwards, s = strafeRight;
        double len = Math.sqrt(f * f + s * s);
        if (len < 1.0E-4) return;
        if (len > 1.0) {
            f /= len;
            s /= len;
        }
        double yaw = Math.toRadians(mob.m_146908_());
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        double rx = -Math.cos(yaw), rz = -Math.sin(yaw);
        // The step is fixed, while Minecraft scales strafing by the mob's movement-speed
        // attribute.
        mob.walk((fx * f + rx * s) * STEP, (fz * f + rz * s) * STEP);
    }
}
