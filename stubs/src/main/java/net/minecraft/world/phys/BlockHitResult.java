// Stand-in for net.minecraft.world.phys.BlockHitResult: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** A ray that hit a block face, or missed (type MISS, location = the ray's end). */
public class BlockHitResult extends HitResult {
    private final boolean miss;
    private final Direction direction;
    private final BlockPos blockPos;

    /** Glue: a hit on the face of the block at the location. */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos) {
        this(false, location, direction, blockPos);
    }

    private BlockHitResult(boolean miss, Vec3 location, Direction direction, BlockPos blockPos) {
        super(location);
        this.miss = miss;
        this.direction = direction;
        this.blockPos = blockPos;
    }

    /** Glue: nothing hit up to the ray's end. */
    public static BlockHitResult miss(Vec3 end) {
        // Always UP here; Minecraft's clip passes the face nearest the reversed ray.
        return new BlockHitResult(true, end, Direction.UP, BlockPos.m_274446_(end));
    }

    @Override
    public Type m_6662_() {
        return miss ? Type.MISS : Type.BLOCK;
    }

    @Override
    public String toString() {
        return "BlockHitResult[" + m_6662_() + " " + location + " " + blockPos + " " + direction + "]";
    }
}
