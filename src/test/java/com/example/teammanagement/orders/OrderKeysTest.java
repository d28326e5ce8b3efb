/*
 * Drives the team leader's key bindings through one shared ConsoleHost. boot() makes the host
 * player lead team Red with the zombie red1, and both tests reuse Red's id. The first test builds
 * a second, mob-led team, allies it with Red, and checks that cycle_team moves command between the
 * two and that an order reaches only the commanded team. The second makes red1 an EDGE member,
 * then checks the lookout order and red1's walk to it.
 */
package com.example.teammanagement.orders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.ConsoleHost;

/** The leader's order keys: cycling to an allied AI-led team, lookout. */
class OrderKeysTest {
    private static ConsoleHost host;
    private static int red;

    @BeforeAll
    static void boot() {
        host = ConsoleHost.boot();
        host.exec("spawn zombie 2 64 0.5 red1");
        host.exec("/team create Red");
        host.exec("/team recruit 2");
        host.exec("tick 20");
        // Red's id is read from the leader's UUID once create and recruit have run.
        red = TeamManager.getTeamId(host.player().m_20148_());
    }

    @Test
    void cycleTeamSendsTheNextOrderToTheAlliedAiLedTeam() {
        host.exec("spawn player 60 64 0 Blue1");
        host.exec("spawn zombie 62 64 0 blue1");
        host.exec("spawn zombie 63 64 1 blue2");
        host.exec("as Blue1 /team create Blue");
        host.exec("as Blue1 /team recruit 5");
        host.exec("as Blue1 /team leave"); // a mob takes over: the team is AI-led
        // Blue1 has left, so Blue's id has to come from one of its mobs.
        int blue = TeamManager.getTeamId(host.entity("blue1").m_20148_());
        host.exec("/team ally " + blue);
        host.exec("tick 20"); // the periodic tick sends the controllable teams

        // With two controllable teams, the key moves command to Blue, shown as the second of two.
        assertTrue(host.exec("key cycle_team").contains("[bar Player] Commanding Team " + blue + " (2/2)"));
        host.exec("key retreat");
        assertEquals(TeamOrders.Order.RETREAT, TeamOrders.getOrder(blue));
        // The retreat went only to the commanded team, so Red keeps whatever order it had.
        assertNotEquals(TeamOrders.Order.RETREAT, TeamOrders.getOrder(red));
        // One more press wraps back round to the first team.
        assertTrue(host.exec("key cycle_team").contains("[bar Player] Commanding Team " + red + " (1/2)"));
    }

    @Test
    void lookoutKeySendsAnEdgeMemberToTheLookedAtBlock() {
        host.exec("/team gui");
        // Clicks red1's entry on the team screen; the next lines check that this made red1 an EDGE
        // member.
        host.exec("click " + button("red1 ["));
        Entity edge = host.entity("red1");
        assertEquals(TeamRole.EDGE, TeamManager.getRole(edge.m_20148_()));

        host.exec("look 0.5 64 12.5"); // the top of the ground block 12 ahead
        assertTrue(host.exec("key lookout").contains("[bar Player] Lookout"));
        LookoutManager.LookoutOrder lookout = LookoutManager.get(red);
        assertNotNull(lookout);
        // Both coordinates must match the looked-at point within 0.1.
        assertEquals(12.5, lookout.pos.f_82481_, 0.1);
        assertEquals(64.0, lookout.pos.f_82480_, 0.1);

        host.exec("tick 100");
        assertTrue(LookoutManager.isAssignedTo(red, edge.m_20148_()));
        // After 100 ticks red1 must hold the lookout assignment and stand within 3.5 blocks of the
        // point.
        assertTrue(edge.m_20182_().m_82554_(lookout.pos) < 3.5, "edge member at " + edge.m_20182_());
    }

    /** The index of the open screen's first widget whose label starts with the text. */
    private static int button(String label) {
        for (String line : host.exec("screen")) {
            int at = line.indexOf(": [Button] " + label);
            // A line such as "3: [Button] red1 [..." gives 3; at must be above 0, so an index has
            // to come before the colon.
            if (at > 0) return Integer.parseInt(line.substring(0, at));
        }
        throw new AssertionError("no button " + label);
    }
}
