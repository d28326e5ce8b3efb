// Stand-in for net.minecraft.world.phys.HitResult: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.phys;

/** The result of a ray: what kind of hit, and where. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    /** getType */
    public abstract Type m_6662_();

    /** getLocation */
    public Vec3 m_82450_() {
        return location;
    }

    public enum Type {
        MISS,
        BLOCK
    }
}
