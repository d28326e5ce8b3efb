package com.example.teammanagement.ai;

import com.example.teammanagement.config.TeamConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Per-level store of "malice" heat: keyed sources that fall off linearly with distance and expire
 * at an absolute game time. Lower is better for callers choosing a position.
 */
public final class MaliceHeatmap {
    private MaliceHeatmap() {}

    /** Life of an enemy mark, in ticks. */
    private static final long ENEMY_MARK_TICKS = 100L;

    private static final class Entry {
        final double x, y, z, weight, radius;
        final long expireGameTime;

        Entry(double x, double y, double z, double weight, double radius, long expireGameTime) {
            this.x = x; this.y = y; this.z = z;
            this.weight = weight; this.radius = radius;
            this.expireGameTime = expireGameTime;
        }
    }

    // Levels are held weakly, so a level's heat goes away with the level.
    private static final WeakHashMap<Level, Map<UUID, Entry>> LEVELS = new WeakHashMap<>();

    /** Adds the source under the key, or refreshes (replaces) the one already under it. */
    public static void add(Level level, UUID key, double x, double y, double z, double weight, double radius, long expireGameTime) {
        if (level == null || key == null) return;
        // One source per key. Marking the same enemy again moves and re-times its mark instead of
        // stacking weight.
        LEVELS.computeIfAbsent(level, l -> new HashMap<>())
                .put(key, new Entry(x, y, z, weight, radius, expireGameTime));
    }

    /** Marks the enemy's position, keyed by its UUID, with the configured weight and radius for 100 ticks. */
    public static void markEnemy(Level level, LivingEntity enemy) {
        if (level == null || enemy == null) return;
        double weight = TeamConfig.COMMON.maliceEnemyWeight.get();
        double radius = TeamConfig.COMMON.maliceEnemyRadius.get();
        Vec3 p = enemy.m_20182_();
        // Expires 100 ticks from now. Marking again before then keeps the mark alive.
        add(level, enemy.m_20148_(), p.f_82479_, p.f_82480_, p.f_82481_, weight, radius, level.m_46467_() + ENEMY_MARK_TICKS);
    }

    /**
     * Sum over live sources of weight * (1 - d / radius) for sources nearer than their radius.
     * Expired sources are dropped. Callers check enableMalice first.
     */
    public static double penaltyAt(Level level, Vec3 pos) {
        if (level == null || pos == null) return 0.0;
        Map<UUID, Entry> entries = LEVELS.get(level);
        if (entries == null) return 0.0;
        long now = level.m_46467_();
        double sum = 0.0;
        // An explicit iterator, so expired entries can be removed while summing.
        Iterator<Entry> it = entries.values().iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            // Expiry is lazy: entries go only when a penalty is asked for in this level. A source
            // is gone at its expire tick itself.
            if (now >= e.expireGameTime) {
                it.remove();
                continue;
            }
            // A zero or negative radius would divide by zero or invert the falloff, so such a
            // source adds nothing.
            if (e.radius <= 0.0) continue;
            double dx = pos.f_82479_ - e.x;
            double dy = pos.f_82480_ - e.y;
            double dz = pos.f_82481_ - e.z;
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Example: weight 10, radius 8, d 2 gives 10 * 0.75 = 7.5. At d 8 or farther it adds
            // 0.
            if (d < e.radius) sum += e.weight * (1.0 - d / e.radius);
        }
        return sum;
    }
}
