package com.example.teammanagement.ai;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.host.ConsoleHost;

/** Job 5: on march the members follow the leader as it moves. */
class OrderMarchTest {
    @Test
    void membersFollowTheMovingLeader() {
        ConsoleHost host = ConsoleHost.boot();
        host.exec("spawn zombie 3 64 3 a");
        host.exec("spawn zombie 4 64 3 b");
        host.exec("/team create Red");
        host.exec("/team recruit 8");
        assertTrue(host.exec("key march").stream().anyMatch(l -> l.contains("[bar Player] March!")));
        for (int z = 10; z <= 40; z += 10) {
            host.exec("tp 0.5 64 " + z);
            host.exec("tick 40");
        }
        assertTrue(host.entity("a").m_20270_(host.player()) < 8 && host.entity("b").m_20270_(host.player()) < 8,
                host.exec("list").toString());
    }
}
