// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation: not the real Minecraft code; plain behaviour for the console host.
// Paths are straight lines; no real pathfinding. The Mojang-named moveTo overloads exist as well, because the
// Pillager's Gun mixins redirect calls to them by that name; they delegate to the SRG-named ones.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    /** Blocks per tick at speed 1.0. */
    private static final double STEP = 0.25;
    private static final double REACHED = 0.1;

    protected final Mob mob;
    protected final Level level;
    private Path path;
    private double speedModifier;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** createPath(pos, accuracy): a straight line to the block, or null when the block is solid. */
    public Path m_7864_(BlockPos pos, int accuracy) {
        if (pos == null) return null;
        Vec3 end = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        return createPathTo(end);
    }

    private Path createPathTo(Vec3 end) {
        BlockPos target = new BlockPos((int) Math.floor(end.f_82479_), (int) Math.floor(end.f_82480_), (int) Math.floor(end.f_82481_));
        // As on the ground: a solid goal block means standing on top of it; a goal buried deeper
        // than one block has no path.
        if (level.isSolid(target)) {
            target = target.m_7494_();
            end = new Vec3(end.f_82479_, target.m_123342_(), end.f_82481_);
            if (level.isSolid(target)) return null;
        }
        return new Path(target, end);
    }

    /** moveTo(x, y, z, speed) */
    public boolean m_26519_(double x, double y, double z, double speed) {
        return m_26536_(createPathTo(new Vec3(x, y, z)), speed);
    }

    /** moveTo(entity, speed) */
    public boolean m_5624_(Entity entity, double speed) {
        if (entity == null) return false;
        return m_26536_(createPathTo(entity.m_20182_()), speed);
    }

    /** moveTo(path, speed) */
    public boolean m_26536_(Path newPath, double speed) {
        if (newPath == null) {
            this.path = null;
            return false;
        }
        this.path = newPath;
        this.speedModifier = speed;
        return true;
    }

    public boolean moveTo(double x, double y, double z, double speed) { return m_26519_(x, y, z, speed); }
    public boolean moveTo(Entity entity, double speed) { return m_5624_(entity, speed); }
    public boolean moveTo(Path newPath, double speed) { return m_26536_(newPath, speed); }

    /** stop */
    public void m_26573_() { path = null; }

    /** isDone */
    public boolean m_26571_() { return path == null; }

    /** getTargetPos */
    public BlockPos m_26567_() { return path == null ? null : path.m_77406_(); }

    /** tick: steps the mob along the line (0.25 * speed blocks), facing the way; a step blocked by a solid block ends the path. */
    public void m_7638_() {
        if (path == null) return;
        Vec3 end = path.end();
        double dx = end.f_82479_ - mob.m_20185_();
        double dz = end.f_82481_ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist <= REACHED) {
            path = null;
            return;
        }
        // The mob is moved directly at a fixed rate. Minecraft's navigation hands each node to
        // MoveControl, whose speed comes from the movement-speed attribute.
        double step = Math.min(STEP * speedModifier, dist);
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        mob.m_146922_(yaw);
        mob.m_5618_(yaw);
        mob.m_5616_(yaw);
        double moved = mob.walk(dx / dist * step, dz / dist * step);
        if (moved < 1.0E-4) {
            path = null;
        } else if (dist - step <= REACHED) {
            path = null;
        }
    }
}
