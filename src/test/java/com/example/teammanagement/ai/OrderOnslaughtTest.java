package com.example.teammanagement.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Mob;
import standin.host.ConsoleHost;

/**
 * Job 2: onslaught at the enemy on the look ray, seen by the members or not; with nothing looked at
 * and no threat the team holds.
 */
class OrderOnslaughtTest {
    @Test
    void membersMoveOnTheLookedAtEnemyOrHoldWithoutOne() {
        ConsoleHost host = ConsoleHost.boot();
        host.exec("spawn zombie 3 64 3 a");
        host.exec("spawn zombie 4 64 3 b");
        host.exec("/team create Red");
        host.exec("/team recruit 8");
        host.exec("look 0 64 40");
        host.exec("key ambush"); // an ambush's look point is no threat for the next onslaught
        // Looking up into the sky leaves nothing on the look ray.
        host.exec("look 0 90 -30");
        List<String> hold = host.exec("key onslaught");
        assertTrue(has(hold, "No target found. Holding position.") && has(hold, "[bar Player] Hold"), hold.toString());

        host.exec("spawn zombie 2 64 -25 e");
        host.exec("tick 20");
        host.exec("look 2 64 -25");
        assertTrue(has(host.exec("key onslaught"), "[bar Player] Onslaught!"));
        Mob a = (Mob) host.entity("a"), b = (Mob) host.entity("b");
        Mob e = (Mob) host.entity("e");
        boolean reached = false;
        for (int i = 0; i < 30 && !reached; i++) {
            host.exec("tick 10");
            // Both members must target e and stand within 3 blocks of it.
            reached = a.m_5448_() == e && b.m_5448_() == e && a.m_20270_(e) < 3 && b.m_20270_(e) < 3;
        }
        assertTrue(reached, "members on the enemy: " + a.m_20270_(e) + " " + b.m_20270_(e) + " " + host.exec("list"));

        // An enemy 54 blocks from the member, out of its sight: the member still takes it on.
        host.exec("tp 1000 64 0");
        host.exec("spawn skeleton 1000 64 -20 s");
        // Radius 21 takes in the skeleton 20 blocks away.
        host.exec("/team recruit 21");
        // v at z=34 is 54 blocks from s at z=-20.
        host.exec("spawn villager 1000 64 34 v");
        host.exec("look 1000 64 34");
        assertTrue(has(host.exec("key onslaught"), "[bar Player] Onslaught!"));
        assertTrue(has(host.exec("tick 100"), "[shot] s -> v"), host.exec("list").toString());

        // The order takes the enemy on the look ray, against the sky too, and none beside it.
        int red = TeamManager.getTeamId(host.player().m_20148_());
        host.exec("tp 2000 64 0");
        host.exec("spawn villager 2000 64 10 sky");
        // y=65.7 lies within the villager's height above y=64, so the ray meets it with only sky
        // behind.
        host.exec("look 2000 65.7 10");
        assertTrue(has(host.exec("key onslaught"), "[bar Player] Onslaught!"));
        assertEquals("sky", TeamOrders.getLastThreat(red).name);
        host.exec("spawn villager 2010 64 3 side");
        // Aiming at 2020,20 leaves side off the ray, so the threat becomes the bare point.
        host.exec("look 2020 64 20");
        host.exec("key suppression");
        assertEquals("Target Position", TeamOrders.getLastThreat(red).name);

        // With unteamed targets barred from the team's own search, the order still hands its enemy,
        // walled off from the member, on to it.
        TeamConfig.COMMON.preventPassiveTargeting.set(true);
        // The config is shared by later tests, so it is always reset in finally.
        try {
            host.exec("tp 3000.5 64 0.5");
            host.exec("spawn zombie 3006 64 0 z");
            host.exec("/team recruit 8");
            // The wall at x=3003 stands between z at x=3006 and pv at x=3000.
            host.exec("block 3003 64 -10 3003 67 -1");
            host.exec("spawn villager 3000 64 -8 pv");
            host.exec("look 3000 64 -8");
            assertTrue(has(host.exec("key onslaught"), "[bar Player] Onslaught!"));
            host.exec("tick 60");
            assertSame(host.entity("pv"), ((Mob) host.entity("z")).m_5448_(), host.exec("list").toString());
        } finally {
            TeamConfig.COMMON.preventPassiveTargeting.set(false);
        }
    }

    private static boolean has(List<String> lines, String text) {
        return lines.stream().anyMatch(l -> l.contains(text));
    }
}
