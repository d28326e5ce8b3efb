/*
 * Boots one shared host and checks two detection rules on team villagers. A zombie behind a block
 * wall gets no target until the wall is turned to air. A player in creative or spectator mode is
 * neither targeted nor reported by DetectionUtil.isSeenBy, while the same player in survival is.
 * Each test builds its own team at its own x (0 and 500), so the two setups stay apart.
 */
package com.example.teammanagement.ai;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import standin.host.ConsoleHost;

/** Job 13: a team mob does not see a mob behind a wall, nor ever a creative or spectator player. */
class JobDetectionTest {
    private static ConsoleHost host;

    @BeforeAll
    static void boot() {
        host = ConsoleHost.boot();
    }

    /** A villager of a fresh player-led team at (x, 64, 3), looking toward +Z; the player then walks off. */
    private static Mob teamVillager(int x, String name) {
        // Leaving first drops any team left from the other test, since the host is shared. The
        // player then teleports 300 blocks off, so the villager does the seeing alone.
        host.exec("/team leave");
        host.exec("tp " + x + " 64 0");
        host.exec("spawn villager " + x + " 64 3 " + name);
        host.exec("/team create " + name);
        host.exec("/team recruit 5");
        host.exec("tp " + x + " 64 -300");
        return (Mob) host.entity(name);
    }

    @Test
    void aMobBehindAWallIsNotSeen() {
        Mob watcher = teamVillager(0, "watcher");
        host.exec("block -3 64 7 3 66 7");
        host.exec("spawn zombie 0 64 12 hidden");
        host.exec("tick 40");
        assertNull(watcher.m_5448_(), "no target through the wall");
        host.exec("block -3 64 7 3 66 7 air");
        host.exec("tick 20");
        assertSame(host.entity("hidden"), watcher.m_5448_(), "seen once the wall is gone");
    }

    @Test
    void creativeAndSpectatorPlayersAreNeverDetected() {
        Mob guard = teamVillager(500, "guard");
        host.exec("spawn player 500 64 10 bob");
        ServerPlayer bob = (ServerPlayer) host.entity("bob");
        // Mode changes go straight onto bob with no tick between them and the isSeenBy checks, so
        // each check sees only the current mode.
        bob.m_143403_(GameType.CREATIVE);
        host.exec("tick 40");
        assertNull(guard.m_5448_(), "a creative player is not targeted");
        assertFalse(DetectionUtil.isSeenBy(guard, bob));
        bob.m_143403_(GameType.SPECTATOR);
        assertFalse(DetectionUtil.isSeenBy(guard, bob));
        bob.m_143403_(GameType.SURVIVAL);
        assertTrue(DetectionUtil.isSeenBy(guard, bob), "the same player in survival is seen");
    }
}
