// Stand-in for net.minecraft.world.level.Level: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A flat world: every block below y = 64 is solid, the rest is air, except the blocks set with setSolid.
 * Entities, game time and the border come from the concrete level.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(new ResourceLocation("minecraft", "overworld"));
    public static final int GROUND_Y = 64;

    /** Blocks that differ from the flat ground: packed position -> solid. Shared with the client's view. */
    protected final Map<Long, Boolean> blocks;
    protected final WorldBorder worldBorder;

    protected Level(Map<Long, Boolean> blocks, WorldBorder worldBorder) {
        this.blocks = blocks;
        this.worldBorder = worldBorder;
    }

    protected Level() {
        this(new HashMap<>(), new WorldBorder());
    }

    /** A view that shares the blocks and the border of another level (the client's view of the server level). */
    protected Level(Level shared) {
        this(shared.blocks, shared.worldBorder);
    }

    /** The entities of this level (live list; callers copy before changing it). */
    protected abstract List<Entity> entityList();

    /** getGameTime */
    public abstract long m_46467_();

    /** dimension: there is only the overworld. */
    public ResourceKey<Level> m_46472_() { return f_46428_; }

    /** getWorldBorder */
    public WorldBorder m_6857_() { return worldBorder; }

    /** getMinBuildHeight */
    public int m_141937_() { return -64; }

    /** getMaxBuildHeight */
    public int m_151558_() { return 320; }

    private static long pack(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (long) (y & 0xFFF);
    }

    /** Glue: is the block solid? */
    public boolean isSolid(int x, int y, int z) {
        Boolean set = blocks.get(pack(x, y, z));
        if (set != null) return set;
        return y < GROUND_Y;
    }

    /** Glue: is the block solid? */
    public boolean isSolid(BlockPos pos) {
        return isSolid(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /** Glue: makes the block solid or air. */
    public void setSolid(BlockPos pos, boolean solid) {
        int y = pos.m_123342_();
        long key = pack(pos.m_123341_(), y, pos.m_123343_());
        if (solid == (y < GROUND_Y)) blocks.remove(key); else blocks.put(key, solid);
    }

    /** getBlockState: stone or air. */
    public BlockState m_8055_(BlockPos pos) {
        // Minecraft gives void air outside the build height; this stub gives a solid block below y
        // = 64 at any depth.
        return isSolid(pos) ? BlockState.SOLID : BlockState.AIR;
    }

    /** clip: walks the ray through the block grid; the first solid block gives a BLOCK hit at the exact point, else a MISS. */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.from();
        Vec3 to = ctx.to();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        if (isSolid(x, y, z)) {
            return new BlockHitResult(from, Direction.UP, new BlockPos(x, y, z));
        }
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tDeltaX = dx == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / dx);
        double tDeltaY = dy == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / dy);
        double tDeltaZ = dz == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / dz);
        double tMaxX = dx > 0 ? (x + 1 - from.f_82479_) / dx : dx < 0 ? (from.f_82479_ - x) / -dx : Double.POSITIVE_INFINITY;
        double tMaxY = dy > 0 ? (y + 1 - from.f_82480_) / dy : dy < 0 ? (from.f_82480_ - y) / -dy : Double.POSITIVE_INFINITY;
        double tMaxZ = dz > 0 ? (z + 1 - from.f_82481_) / dz : dz < 0 ? (from.f_82481_ - z) / -dz : Double.POSITIVE_INFINITY;
        // Stops after 100000 block steps and reports a miss; Minecraft's clip has no step cap.
        for (int i = 0; i < 100000; i++) {
            double t;
            Direction face;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                x += stepX;
                tMaxX += tDeltaX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                y += stepY;
                tMaxY += tDeltaY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                z += stepZ;
                tMaxZ += tDeltaZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0) break;
            if (isSolid(x, y, z)) {
                Vec3 hit = new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
                return new BlockHitResult(hit, face, new BlockPos(x, y, z));
            }
        }
        return BlockHitResult.miss(to);
    }

    /** getEntitiesOfClass: the live entities of the class whose bounding box meets the box and that pass the filter. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entityList())) {
            if (e.m_213877_() || !type.isInstance(e)) continue;
            if (e.m_20191_().intersects(box)) {
                T t = type.cast(e);
                // A null filter keeps every match here; Minecraft tests the filter directly.
                if (filter == null || filter.test(t)) out.add(t);
            }
        }
        return out;
    }
}
