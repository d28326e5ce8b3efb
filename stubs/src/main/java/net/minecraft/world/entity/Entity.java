// Stand-in for net.minecraft.world.entity.Entity: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps an entity's identity, position, rotation, flags and removal state in plain fields. Ticking
 * bumps the tick count and runs a simple per-tick movement in place of Minecraft's physics.
 */
public abstract class Entity {
    private static int nextId = 1;

    public enum RemovalReason { KILLED, DISCARDED }

    private final EntityType<?> type;
    protected Level level;
    private final int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private final RandomSource random = RandomSource.create();
    private String name;

    protected double x, y, z;
    protected float yRot, xRot, yHeadRot, yBodyRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    protected float width, height, eyeHeight;

    private boolean invisible, noGravity, silent, invulnerable, glowing;
    private RemovalReason removalReason;

    /** tickCount */
    public int f_19797_;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.width = type.width();
        this.height = type.height();
        this.eyeHeight = type.eyeHeight();
        this.name = type.getId();
    }

    // ---- identity ----
    public UUID m_20148_() { return uuid; }
    public int m_19879_() { return id; }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public CompoundTag getPersistentData() { return persistentData; }
    public RandomSource m_217043_() { return random; }

    public MinecraftServer m_20194_() {
        Level l = m_9236_();
        return l instanceof ServerLevel sl ? sl.m_7654_() : null;
    }

    /** Glue: the name shown by m_7755_ (default: the type id). */
    public void setName(String name) { this.name = name; }
    /**
     * Gives the raw type id, such as "zombie", or the name set through setName. Minecraft instead
     * gives the custom name or the translated type name.
     */
    public Component m_7755_() { return Component.m_237113_(name); }
    public Component m_5446_() { return m_7755_(); }

    // ---- position and rotation ----
    public Vec3 m_20182_() { return new Vec3(m_20185_(), m_20186_(), m_20189_()); }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public float m_20192_() { return eyeHeight; }
    public float m_20206_() { return height; }
    public double m_20188_() { return m_20186_() + m_20192_(); }

    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        this.yHeadRot = yRot;
        this.yBodyRot = yRot;
    }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public void m_5618_(float yBodyRot) { this.yBodyRot = yBodyRot; }
    public void m_5616_(float yHeadRot) { this.yHeadRot = yHeadRot; }
    public float m_6080_() { return yHeadRot; }

    /** Glue: turns yRot/xRot (and head and body) so that the eyes look at the point. */
    public void lookAt(double tx, double ty, double tz) {
        double dx = tx - m_20185_();
        double dy = ty - m_20188_();
        double dz = tz - m_20189_();
        double h = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, h));
        this.yRot = yaw;
        this.xRot = pitch;
        this.yHeadRot = yaw;
        this.yBodyRot = yaw;
    }

    /** The yaw the eyes look along (the head for living entities). */
    protected float viewYRot() { return m_146908_(); }

    /**
     * Ignores partialTick and gives the current eye position, where Minecraft interpolates between
     * the previous and the current position.
     */
    public Vec3 m_20299_(float partialTick) { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }

    /**
     * Ignores partialTick as well, where Minecraft interpolates the rotations.
     */
    public Vec3 m_20252_(float partialTick) {
        double pitch = Math.toRadians(m_146909_());
        double yaw = Math.toRadians(-viewYRot());
        double cy = Math.cos(yaw), sy = Math.sin(yaw);
        double cp = Math.cos(pitch), sp = Math.sin(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    public Vec3 m_20154_() { return m_20252_(1.0F); }

    public AABB m_20191_() {
        double hw = width / 2.0;
        return new AABB(m_20185_() - hw, m_20186_(), m_20189_() - hw, m_20185_() + hw, m_20186_() + height, m_20189_() + hw);
    }

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }
    public double m_20280_(Entity other) { return m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_()); }
    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- movement ----
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { this.deltaMovement = v; }
    public void m_20334_(double dx, double dy, double dz) { this.deltaMovement = new Vec3(dx, dy, dz); }

    /** Moves horizontally by (dx, dz), axis by axis, refusing steps into solid blocks. Returns the distance moved. */
    protected double moveWithCollision(double dx, double dz) {
        double ox = x, oz = z;
        if (dx != 0 && isFree(x + dx, y, z)) x += dx;
        if (dz != 0 && isFree(x, y, z + dz)) z += dz;
        double mx = x - ox, mz = z - oz;
        return Math.sqrt(mx * mx + mz * mz);
    }

    /** True when the feet and head blocks at the point are not solid. */
    protected boolean isFree(double px, double py, double pz) {
        if (level == null) return true;
        int bx = (int) Math.floor(px), bz = (int) Math.floor(pz);
        int top = (int) Math.floor(py + Math.max(height, 0.01) - 0.01);
        for (int by = (int) Math.floor(py); by <= top; by++) {
            if (level.isSolid(bx, by, bz)) return false;
        }
        return true;
    }

    /** External velocity (knockback, pushes) and gravity; run once per tick. */
    protected void applyPhysics() {
        Vec3 v = deltaMovement;
        if (v.f_82479_ != 0 || v.f_82481_ != 0) {
            moveWithCollision(v.f_82479_, v.f_82481_);
            double nx = v.f_82479_ * 0.5, nz = v.f_82481_ * 0.5;
            if (Math.abs(nx) < 0.003) nx = 0;
            if (Math.abs(nz) < 0.003) nz = 0;
            deltaMovement = new Vec3(nx, v.f_82480_, nz);
        }
        if (!noGravity && level != null) {
            int below = (int) Math.floor(y - 0.001);
            if (!level.isSolid((int) Math.floor(x), below, (int) Math.floor(z))) {
                double ny = y - 0.5;
                int nb = (int) Math.floor(ny);
                if (level.isSolid((int) Math.floor(x), nb, (int) Math.floor(z))) ny = nb + 1;
                if (ny < level.m_141937_()) ny = level.m_141937_();
                y = ny;
            }
        }
    }

    // ---- flags ----
    public void m_6842_(boolean v) { invisible = v; }
    public boolean m_20145_() { return invisible; }
    public void m_20242_(boolean v) { noGravity = v; }
    public void m_20225_(boolean v) { silent = v; }
    public void m_20331_(boolean v) { invulnerable = v; }
    public boolean m_20147_() { return invulnerable; }
    public void m_146915_(boolean v) { glowing = v; }
    public boolean m_142038_() { return glowing; }
    public boolean m_5833_() { return false; }

    // ---- life ----
    public boolean m_6084_() { return !m_213877_(); }
    public boolean m_213877_() { return removalReason != null; }
    public void m_142687_(RemovalReason reason) { if (removalReason == null) removalReason = reason; }

    /**
     * Each tick here moves by the stored velocity, halves it, and drops 0.5 blocks while no solid
     * block is underneath, unlike Minecraft's gravity and collision code.
     */
    public void m_8119_() {
        f_19797_++;
        applyPhysics();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + name + "' " + String.format("%.1f, %.1f, %.1f", m_20185_(), m_20186_(), m_20189_()) + "]";
    }
}
