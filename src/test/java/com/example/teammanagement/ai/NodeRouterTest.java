package com.example.teammanagement.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.host.ConsoleHost;

/** The router goes straight when the way is open and detours 8 blocks to a side when a wall is in the way. */
class NodeRouterTest {
    @Test
    void detoursAroundAWall() {
        ConsoleHost host = ConsoleHost.boot();
        host.exec("spawn zombie 1000 64 0 w1");
        Mob mob = (Mob) host.entity("w1");
        Vec3 dest = new Vec3(1000, 64, 12);
        assertEquals(dest, NodeRouter.getWaypoint(mob, dest), "open way: straight there");

        host.exec("block 997 64 6 1003 67 6");
        Vec3 p = NodeRouter.getWaypoint(mob, dest);
        assertEquals(8.0, Math.hypot(p.f_82479_ - 1000, p.f_82481_), 1e-6, "detour point 8 blocks away: " + p);
        assertTrue(p.f_82481_ > 0 && p.f_82481_ < 6, "ahead, short of the wall: " + p);
    }
}
