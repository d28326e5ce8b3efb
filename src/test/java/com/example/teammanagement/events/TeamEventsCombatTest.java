/*
 * Tests combat and targeting events in one host. Before all tests, Player leads Red with two
 * zombies, P2 leads Blue, and Red allies Blue. Each test attacks or spawns through console lines
 * and reads the result from bar and ping lines, from TeamOrders and TeamPingManager, or from the
 * mobs' targets. Later tests set up their own teams hundreds of blocks away, so their mobs stay
 * clear of Red's.
 */
package com.example.teammanagement.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.orders.TeamPingManager;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.ConsoleHost;

/**
 * Combat and targeting events: threat sharing (none for an ally's hit, one per edge sighting), ping
 * focus and its glow, friendly targets refused.
 */
class TeamEventsCombatTest {
    private static ConsoleHost host;
    private static int red;

    @BeforeAll
    static void boot() {
        host = ConsoleHost.boot();
        host.exec("spawn zombie 3 64 3 z1");
        host.exec("spawn zombie 4 64 3 z2");
        host.exec("/team create Red");
        host.exec("/team recruit 8");
        host.exec("spawn player 40 64 40 P2");
        host.exec("as P2 /team create Blue");
        red = TeamManager.getTeamId(host.player().m_20148_());
        // Player allies Red with Blue by Blue's id, which is read from P2's UUID.
        host.exec("/team ally " + TeamManager.getTeamId(host.entity("P2").m_20148_()));
        host.exec("tick 20");
    }

    @Test
    void hurtMemberSharesTheThreatAndTheWholeTeamFocusesTheAttacker() {
        host.exec("spawn zombie 10 64 10 e1"); // in the members' view; from P2: 30 west, 30 north
        List<String> out = host.exec("attack e1 z1");
        // From P2 at (40, 40), e1 at (10, 10) lies at sqrt(1800), about 42.4 blocks, shown as 42m.
        // The line must come exactly once.
        assertEquals(1, out.stream().filter(l -> l.equals("[bar P2] §6[Allied] Threat NW (42m): e1")).count(), out.toString());
        // The leader is pinged at the attacker's position.
        assertTrue(out.contains("[ping Player] 10.0 64.0 10.0"), out.toString());
        LivingEntity e1 = (LivingEntity) host.entity("e1");
        assertEquals("e1", TeamOrders.getLastThreat(red).name);
        assertSame(e1, TeamPingManager.getActiveTargetEntity(red));

        // Twenty ticks let both members take up the focus as their target, not only the one that
        // was hit.
        host.exec("tick 20");
        assertSame(e1, target("z1"));
        assertSame(e1, target("z2"));

        // Damage 100 kills e1; after 20 ticks the focus is cleared and both members have no
        // target.
        host.exec("attack Player e1 100");
        host.exec("tick 20");
        assertNull(TeamPingManager.getActiveTargetEntity(red));
        assertNull(target("z1"));
        assertNull(target("z2"));
    }

    @Test
    void anAllysHitIsNoThreat() {
        // Player's member hits P2 and P2 hits Player, both across the alliance, and neither may
        // give a Threat line.
        List<String> out = host.exec("attack z1 P2 1");
        out.addAll(host.exec("attack P2 Player 1"));
        assertTrue(out.stream().noneMatch(l -> l.contains("Threat")), out.toString());
    }

    @Test
    void anEdgeSightingReachesTheAlliedLeaderOnce() {
        host.exec("spawn player 400 64 0 P5");
        host.exec("spawn zombie 400 64 3 ed");
        host.exec("as P5 /team create Edge");
        host.exec("as P5 /team recruit 5");
        host.exec("spawn player 400 64 -40 P6");
        host.exec("as P6 /team create Ally");
        int edge = TeamManager.getTeamId(host.entity("P5").m_20148_());
        host.exec("as P6 /team ally " + edge);
        // The edge role is set directly through TeamManager, without the screen.
        TeamManager.setRole(edge, host.entity("ed").m_20148_(), TeamRole.EDGE);
        host.exec("spawn villager 400 64 25 v");
        List<String> out = host.exec("tick 40");
        // Forty ticks of the villager in sight must still give only one Threat line for P6.
        assertEquals(1, out.stream().filter(l -> l.startsWith("[bar P6] §6[Allied] Threat")).count(), out.toString());
    }

    @Test
    void leaderHitSetsTheFocusWhichGlowsUntilItEnds() {
        host.exec("spawn zombie -12 64 -12 e2");
        Entity e2 = host.entity("e2");
        host.exec("attack Player e2 1");
        assertSame(e2, TeamPingManager.getActiveTargetEntity(red));
        host.exec("tick 10");
        // The glow is read after ten ticks, not at once after the hit.
        assertTrue(e2.m_142038_(), "focus glows");
        host.exec("attack Player e2 100");
        host.exec("tick 10");
        assertFalse(e2.m_142038_(), "glow off when the focus ends");
    }

    @Test
    void teammatesAndPlainAlliesAreNeverTargetedButSecretEnemiesAre() {
        host.exec("spawn player 200 64 0 P3");
        host.exec("spawn zombie 201 64 0 g1");
        host.exec("as P3 /team create Green");
        host.exec("as P3 /team recruit 2");
        host.exec("spawn zombie 203 64 0 y1");
        host.exec("spawn player 200 64 12 P4");
        host.exec("as P4 /team create Yellow");
        host.exec("as P4 /team recruit 13");
        int green = TeamManager.getTeamId(host.entity("P3").m_20148_());
        host.exec("as P4 /team ally " + green);
        // y1 lies about 12.4 blocks from P4, within radius 13, and g1 lies 1 block from P3. After
        // 40 ticks, g1 must not target its own leader and y1 must not target P3.
        host.exec("tick 40");
        assertNull(target("g1"), "own leader");
        assertNull(target("y1"), "allied leader");

        // Once Yellow holds Green as a secret enemy, y1 targets Green's leader.
        host.exec("as P4 /team secret " + green + " true");
        host.exec("tick 40");
        assertSame(host.entity("P3"), target("y1"));
    }

    private static LivingEntity target(String name) {
        return ((Mob) host.entity(name)).m_5448_();
    }
}
