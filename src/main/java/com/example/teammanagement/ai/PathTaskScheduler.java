package com.example.teammanagement.ai;

import java.util.WeakHashMap;

import net.minecraft.world.level.Level;

/**
 * Shared budget of path computations: at most 16 attempts per level per game tick.
 */
public final class PathTaskScheduler {
    private PathTaskScheduler() {}

    private static final int ATTEMPTS_PER_TICK = 16;

    /** Game tick of the budget and the attempts spent in it. */
    private static final class Budget {
        /**
         * MIN_VALUE makes the first call of a level always start a fresh tick.
         */
        long tick = Long.MIN_VALUE;
        int used;
    }

    private static final WeakHashMap<Level, Budget> BUDGETS = new WeakHashMap<>();

    /** Takes one attempt from this tick's budget of the level; false once the budget is spent. */
    public static boolean tryConsumePathAttempt(Level level) {
        if (level == null) return false;
        Budget b = BUDGETS.computeIfAbsent(level, l -> new Budget());
        long now = level.m_46467_();
        // The budget resets whenever game time differs, whichever way it moved.
        if (b.tick != now) {
            b.tick = now;
            b.used = 0;
        }
        // Example: the 17th call within one tick of one level returns false.
        if (b.used >= ATTEMPTS_PER_TICK) return false;
        b.used++;
        return true;
    }
}
