package com.example.teammanagement.ai;

import com.example.teammanagement.orders.TeamOrders;

import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Per-mob reaction delays: a mob reacts to a new order, or to a new enemy, only after a short delay
 * of 5 to 20 ticks drawn from its own random.
 */
public final class ReactionController {
    private ReactionController() {}

    private static final int MIN_DELAY_TICKS = 5;
    private static final int MAX_DELAY_TICKS = 20;

    /** What the mob is reacting to and the game time from which it may react. */
    private static final class Pending {
        final Object key;
        final long readyAt;

        Pending(Object key, long readyAt) {
            this.key = key;
            this.readyAt = readyAt;
        }
    }

    // Mobs are held weakly, so entries go away with the mob.
    private static final WeakHashMap<Mob, Pending> DIRECTIVES = new WeakHashMap<>();
    private static final WeakHashMap<Mob, Pending> ENEMIES = new WeakHashMap<>();

    /** True once the mob's delay for this order has passed, and from then on for that order. */
    public static boolean canReactToDirective(Mob mob, TeamOrders.Order order) {
        return ready(DIRECTIVES, mob, order);
    }

    /** True once the mob's delay for this enemy has passed, and from then on for that enemy. */
    public static boolean canReactToEnemy(Mob mob, LivingEntity enemy) {
        if (enemy == null) return false;
        return ready(ENEMIES, mob, enemy.m_20148_());
    }

    /** Forgets the mob's enemy entry, so the next enemy gets a fresh delay. */
    public static void resetEnemy(Mob mob) {
        ENEMIES.remove(mob);
    }

    private static boolean ready(WeakHashMap<Mob, Pending> map, Mob mob, Object key) {
        // A null mob or key never reacts.
        if (mob == null || key == null) return false;
        long now = mob.m_9236_().m_46467_();
        Pending p = map.get(mob);
        // One pending entry per map and mob. A different order or enemy replaces it with a fresh
        // delay, so switching back and forth restarts the wait every time.
        if (p == null || !p.key.equals(key)) {
            int delay = MIN_DELAY_TICKS + mob.m_217043_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
            p = new Pending(key, now + delay);
            map.put(mob, p);
        }
        // readyAt never moves for the same key, so once true it stays true.
        return now >= p.readyAt;
    }
}
