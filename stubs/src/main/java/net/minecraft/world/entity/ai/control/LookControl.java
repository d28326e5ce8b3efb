// Stand-in for net.minecraft.world.entity.ai.control.LookControl: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Turns the mob's head, body and yRot (and xRot) toward the wanted point, at most the given degrees per tick. */
public class LookControl {
    private final Mob mob;
    private double wantedX, wantedY, wantedZ;
    private float yMaxRotSpeed, xMaxRotAngle;
    private int lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt(entity): default speeds. */
    public void m_148051_(Entity entity) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), 10.0F, 40.0F);
    }

    /** setLookAt(entity, maxYRot, maxXRot) */
    public void m_24960_(Entity entity, float maxYRot, float maxXRot) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), maxYRot, maxXRot);
    }

    /** setLookAt(x, y, z): default speeds. */
    public void m_24946_(double x, double y, double z) {
        m_24950_(x, y, z, 10.0F, 40.0F);
    }

    /** setLookAt(x, y, z, maxYRot, maxXRot) */
    public void m_24950_(double x, double y, double z, float maxYRot, float maxXRot) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = maxYRot;
        this.xMaxRotAngle = maxXRot;
        this.lookAtCooldown = 2;
    }

    /** tick */
    public void m_8128_() {
        if (lookAtCooldown <= 0) return;
        lookAtCooldown--;
        double dx = wantedX - mob.m_20185_();
        double dy = wantedY - mob.m_20188_();
        double dz = wantedZ - mob.m_20189_();
        double h = Math.sqrt(dx * dx + dz * dz);
        if (h < 1.0E-5 && Math.abs(dy) < 1.0E-5) return;
        float wantedYaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float wantedPitch = (float) -Math.toDegrees(Math.atan2(dy, h));
        float yaw = rotateTowards(mob.m_6080_(), wantedYaw, yMaxRotSpeed);
        float pitch = rotateTowards(mob.m_146909_(), wantedPitch, xMaxRotAngle);
        // Minecraft's LookControl turns only the head and xRot, but here the body and yRot follow
        // too.
        mob.m_5616_(yaw);
        mob.m_5618_(yaw);
        mob.m_146922_(yaw);
        mob.m_146926_(pitch);
    }

    private static float rotateTowards(float from, float to, float maxStep) {
        float diff = wrap(to - from);
        if (diff > maxStep) diff = maxStep;
        if (diff < -maxStep) diff = -maxStep;
        return from + diff;
    }

    private static float wrap(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
}
