// Stand-in for net.minecraft.world.level.pathfinder.Path: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** A straight line to one point. */
public class Path {
    private final BlockPos target;
    private final Vec3 end;

    public Path(BlockPos target, Vec3 end) {
        this.target = target;
        this.end = end;
    }

    /** getTarget: the block the path leads to. */
    public BlockPos m_77406_() { return target; }

    /** Glue: the exact end point. */
    public Vec3 end() { return end; }
}
