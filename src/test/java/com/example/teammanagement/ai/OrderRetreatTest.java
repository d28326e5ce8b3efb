/*
 * Boots a console host, makes the player lead a team of two zombies and lets them fight a third
 * zombie. It then presses the retreat key and checks, 80 ticks later, that both members have no
 * target and stand within 4.5 blocks of the player.
 */
package com.example.teammanagement.ai;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Mob;
import standin.host.ConsoleHost;

/** Job 3: on retreat the members drop their targets and gather by the leader. */
class OrderRetreatTest {
    @Test
    void membersDropTargetsAndGatherByTheLeader() {
        ConsoleHost host = ConsoleHost.boot();
        host.exec("spawn zombie 3 64 12 a");
        host.exec("spawn zombie 4 64 12 b");
        host.exec("/team create Red");
        host.exec("/team recruit 14");
        // e is spawned only after the recruit, so it stays outside the team and remains an enemy
        // for a and b to fight.
        host.exec("spawn zombie 3 64 30 e");
        host.exec("tick 30");
        Mob a = (Mob) host.entity("a"), b = (Mob) host.entity("b");
        assertNotNull(a.m_5448_(), "a fights first");

        assertTrue(host.exec("key retreat").stream().anyMatch(l -> l.contains("[bar Player] RETREAT")));
        host.exec("tick 80");
        assertNull(a.m_5448_());
        assertNull(b.m_5448_());
        // The mob list is the failure message, so a miss shows every mob's state.
        assertTrue(a.m_20270_(host.player()) < 4.5 && b.m_20270_(host.player()) < 4.5, host.exec("list").toString());
    }
}
