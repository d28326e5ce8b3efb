package com.example.teammanagement.ai;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Entity;
import standin.host.ConsoleHost;

/**
 * Job 5: on march the members follow the leader as it moves and fight the enemies near them; by a
 * standing leader they keep their place in the formation.
 */
class OrderMarchTest {
    @Test
    void membersFollowTheMovingLeaderAndFightNearEnemies() {
        ConsoleHost host = ConsoleHost.boot();
        host.exec("spawn zombie 3 64 3 a");
        host.exec("spawn skeleton 4 64 3 b");
        host.exec("spawn zombie 0.5 64 6 c");
        host.exec("/team create Red");
        host.exec("/team recruit 8");
        host.exec("spawn villager -16 64 16 far"); // in view, farther than the march engages
        assertTrue(host.exec("key march").stream().anyMatch(l -> l.contains("[bar Player] March!")));
        double nearest = Double.MAX_VALUE;
        for (int i = 0; i < 30; i++) { // the leader stands: c keeps its place in the follow band
            host.exec("tick 5");
            nearest = Math.min(nearest, host.entity("c").m_20270_(host.player()));
        }
        // c started 6 blocks away; over 3 means it kept its place and did not close on the leader.
        assertTrue(nearest > 3, "c walked up to the standing leader: " + nearest);
        for (int z = 10; z <= 40; z += 10) {
            // The leader moves 10 blocks every 40 ticks, up to z=40.
            host.exec("tp 0.5 64 " + z);
            host.exec("tick 40");
        }
        Entity b = host.entity("b");
        // Both within 8 blocks of the moved leader means they followed it.
        assertTrue(host.entity("a").m_20270_(host.player()) < 8 && b.m_20270_(host.player()) < 8,
                host.exec("list").toString());

        // A villager 9 blocks ahead: the ranged member leaves the march and shoots.
        host.exec("spawn villager " + b.m_20185_() + " 64 " + (b.m_20189_() + 9) + " v");
        // The shot line shows b firing at v within 60 ticks.
        assertTrue(host.exec("tick 60").contains("[shot] b -> v"), host.exec("list").toString());
    }
}
