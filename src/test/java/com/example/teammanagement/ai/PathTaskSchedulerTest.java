package com.example.teammanagement.ai;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

import standin.host.ConsoleHost;

/** At most 16 path attempts per level per game tick; the next tick has a fresh budget. */
class PathTaskSchedulerTest {
    @Test
    void sixteenAttemptsPerTick() {
        ConsoleHost host = ConsoleHost.boot();
        ServerLevel level = host.level();
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < 16; i++) assertTrue(PathTaskScheduler.tryConsumePathAttempt(level), "attempt " + i);
            assertFalse(PathTaskScheduler.tryConsumePathAttempt(level), "17th refused");
            host.exec("tick 1");
        }
    }
}
