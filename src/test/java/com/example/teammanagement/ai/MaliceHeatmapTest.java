package com.example.teammanagement.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.ConsoleHost;

/** Heat falls off linearly within its radius, adds up, is replaced per key, and expires. */
class MaliceHeatmapTest {
    private static ConsoleHost host;
    private static ServerLevel level;

    @BeforeAll
    static void boot() {
        host = ConsoleHost.boot();
        level = host.level();
    }

    @Test
    void fallsOffAddsUpAndIsReplacedPerKey() {
        UUID a = UUID.randomUUID();
        long later = level.m_46467_() + 1000;
        MaliceHeatmap.add(level, a, 1000, 64, 0, 2.0, 10.0, later);
        MaliceHeatmap.add(level, UUID.randomUUID(), 1004, 64, 0, 1.0, 8.0, later);
        assertEquals(2.0 + 0.5, MaliceHeatmap.penaltyAt(level, new Vec3(1000, 64, 0)), 1e-9);
        assertEquals(1.0, MaliceHeatmap.penaltyAt(level, new Vec3(995, 64, 0)), 1e-9, "half way out");
        assertEquals(0.0, MaliceHeatmap.penaltyAt(level, new Vec3(980, 64, 0)), 1e-9, "beyond the radius");
        MaliceHeatmap.add(level, a, 1000, 64, 0, 4.0, 10.0, later);
        assertEquals(2.0, MaliceHeatmap.penaltyAt(level, new Vec3(995, 64, 0)), 1e-9, "refreshed, not added");
    }

    @Test
    void entriesExpireAndEnemyMarksLast100Ticks() {
        host.exec("spawn villager 2000 64 0 foe");
        MaliceHeatmap.markEnemy(level, (LivingEntity) host.entity("foe"));
        MaliceHeatmap.add(level, UUID.randomUUID(), 2000, 64, 0, 1.0, 8.0, level.m_46467_() + 10);
        Vec3 at = new Vec3(2000, 64, 0);
        assertEquals(2.0, MaliceHeatmap.penaltyAt(level, at), 1e-9, "enemy weight 1.0 + entry 1.0");
        host.exec("tick 10");
        assertEquals(1.0, MaliceHeatmap.penaltyAt(level, at), 1e-9, "entry expired");
        host.exec("tick 89");
        assertEquals(1.0, MaliceHeatmap.penaltyAt(level, at), 1e-9, "enemy mark still live");
        host.exec("tick 1");
        assertEquals(0.0, MaliceHeatmap.penaltyAt(level, at), 1e-9, "enemy mark expired");
    }
}
