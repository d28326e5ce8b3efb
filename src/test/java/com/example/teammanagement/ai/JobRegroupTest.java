package com.example.teammanagement.ai;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Entity;
import standin.host.ConsoleHost;

/** Job 10: a member beyond the isolation distance (16) comes back toward its leader, around a wall in the way. */
class JobRegroupTest {
    @Test
    void anIsolatedMemberRegroupsWithTheLeader() {
        ConsoleHost host = ConsoleHost.boot();
        host.exec("block 20 64 -3 20 67 3"); // a straight path would stop at it
        host.exec("spawn zombie 30 64 0 stray");
        host.exec("/team create Red");
        // Radius 40 takes in the stray at 30 blocks, beyond the isolation distance 16.
        host.exec("/team recruit 40");
        host.exec("tick 20");
        assertTrue(host.exec("list").stream().anyMatch(l -> l.startsWith("stray ") && l.contains("TeamRegroupGoal")));
        host.exec("tick 100");
        Entity stray = host.entity("stray");
        // 14 is under the 16 that set off the regroup, so the stray has got around the wall.
        assertTrue(stray.m_20270_(host.player()) < 14.0, "back within the release distance: " + stray.m_20270_(host.player()));
    }
}
