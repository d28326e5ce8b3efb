package com.example.teammanagement.ai;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Mob;
import standin.host.ConsoleHost;

/** Job 2: onslaught at a looked-at enemy, seen by the members or not; with nothing looked at and no threat the team holds. */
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
            reached = a.m_5448_() == e && b.m_5448_() == e && a.m_20270_(e) < 3 && b.m_20270_(e) < 3;
        }
        assertTrue(reached, "members on the enemy: " + a.m_20270_(e) + " " + b.m_20270_(e) + " " + host.exec("list"));

        // An enemy 54 blocks from the member, out of its sight: the member still takes it on.
        host.exec("tp 1000 64 0");
        host.exec("spawn skeleton 1000 64 -20 s");
        host.exec("/team recruit 21");
        host.exec("spawn villager 1000 64 34 v");
        host.exec("look 1000 64 34");
        assertTrue(has(host.exec("key onslaught"), "[bar Player] Onslaught!"));
        assertTrue(has(host.exec("tick 100"), "[shot] s -> v"), host.exec("list").toString());
    }

    private static boolean has(List<String> lines, String text) {
        return lines.stream().anyMatch(l -> l.contains(text));
    }
}
