// Stand-in for net.minecraft.world.level.ClipContext: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A ray from one point to another for Level.clip (the block and fluid modes and the casting entity are not kept). */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
    }

    /** Glue: the ray's start. */
    public Vec3 from() {
        return from;
    }

    /** Glue: the ray's end. */
    public Vec3 to() {
        return to;
    }

    /** Which block shapes a ray tests. The stand-in world only knows solid blocks. */
    public enum Block {
        COLLIDER
    }

    /** Which fluids a ray tests. The stand-in world has none. */
    public enum Fluid {
        NONE
    }
}
