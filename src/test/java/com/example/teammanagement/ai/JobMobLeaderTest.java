/*
 * Boots one shared host and checks a team whose player leaves, so that a recruited zombie becomes
 * leader. The team is ordered to MARCH and sets a lookout. Members hold while the lookout stands.
 * The team switches to ONSLAUGHT for a close threat and to AMBUSH for a far one. Another test
 * shows that a hit taken 150 ticks earlier does not keep a later threat from giving ONSLAUGHT.
 * Each test uses its own x (0, 1000, 2000), so the teams do not meet.
 */
package com.example.teammanagement.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.teammanagement.orders.LookoutManager;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import standin.host.ConsoleHost;

/** Job 9: a team handed to a mob (the player leaves) marches by itself, sets lookouts and answers threats. */
class JobMobLeaderTest {
    private static ConsoleHost host;

    @BeforeAll
    static void boot() {
        host = ConsoleHost.boot();
    }

    /** The player recruits three zombies at x around {@code x} and leaves: the first recruit, lead, takes the team. */
    private static int mobLedTeam(int x, String lead) {
        host.exec("tp " + x + " 64 0");
        // The lead spawns ten blocks from the player and the two members three blocks behind, and
        // the helper asserts that the lead ends up LEADER.
        host.exec("spawn zombie " + (x + 10) + " 64 0 " + lead);
        host.exec("spawn zombie " + (x - 3) + " 64 0 " + lead + "_m1");
        host.exec("spawn zombie " + (x - 3) + " 64 2 " + lead + "_m2");
        host.exec("/team create " + lead);
        host.exec("/team recruit 16");
        host.exec("/team leave");
        // The player goes 300 blocks away, so the mob leader acts with no player nearby.
        host.exec("tp " + x + " 64 300");
        int team = TeamManager.getTeamId(host.entity(lead).m_20148_());
        assertEquals(TeamRole.LEADER, TeamManager.getRole(host.entity(lead).m_20148_()));
        return team;
    }

    @Test
    void aMobLedTeamMarchesSetsLookoutsAndTurnsToOnslaught() {
        int team = mobLedTeam(0, "lead");
        Entity lead = host.entity("lead"), m1 = host.entity("lead_m1");
        host.exec("tick 40");
        assertEquals(TeamOrders.Order.MARCH, TeamOrders.getOrder(team));
        assertTrue(host.exec("list").stream().anyMatch(l -> l.startsWith("lead_m1 ") && l.contains("TeamMarchGoal")));
        assertTrue(m1.m_20270_(lead) < 10.0, "member follows the leader: " + m1.m_20270_(lead));

        // Ticks one at a time, up to 800, and stops at the first lookout, so the next check sees
        // the member while it is held.
        for (int i = 0; i < 800 && LookoutManager.get(team) == null; i++) host.exec("tick");
        assertNotNull(LookoutManager.get(team), "the marching leader sets a lookout");
        assertEquals(TeamOrders.Order.MARCH, TeamOrders.getOrder(team));
        Mob member = (Mob) m1;
        assertFalse(marching(member), "members hold while the lookout is active");
        int marched = 0;
        for (int i = 0; i < 40; i++) {
            host.exec("tick 20");
            if (marching(member)) marched++;
        }
        // There are 40 samples taken 20 ticks apart. More than 12 marching samples shows the
        // lookout pause is short next to the gap between scans.
        assertTrue(marched > 12, "each lookout runs out well before the next scan, so the march goes on: " + marched + " of 40");

        host.exec("spawn zombie " + (lead.m_20185_() + 5) + " 64 " + lead.m_20189_() + " near");
        // The near zombie hits a member rather than the leader, five blocks from the leader, which
        // the message places inside 12 blocks.
        host.exec("attack near lead_m1");
        host.exec("tick 2");
        assertEquals(TeamOrders.Order.ONSLAUGHT, TeamOrders.getOrder(team), "a threat within 12 blocks, not outnumbered");
    }

    @Test
    void aLeaderHitLongAgoAnswersALaterThreat() {
        int team = mobLedTeam(2000, "hit");
        host.exec("tick 40");
        Entity lead = host.entity("hit");
        host.exec("spawn villager " + (lead.m_20185_() + 60) + " 64 " + lead.m_20189_() + " hitter");
        host.exec("attack hitter hit");
        // 150 ticks pass between the far hit and the new threat, more than the 100-tick age named
        // in the assertion.
        host.exec("tick 150");
        host.exec("spawn zombie " + (lead.m_20185_() + 5) + " 64 " + lead.m_20189_() + " close");
        host.exec("attack close hit_m1");
        host.exec("tick 2");
        assertEquals(TeamOrders.Order.ONSLAUGHT, TeamOrders.getOrder(team), "the leader forgets a hit 100 ticks old");
    }

    private static boolean marching(Mob mob) {
        return mob.f_21345_.m_25386_().anyMatch(w -> w.m_26015_() instanceof TeamMarchGoal);
    }

    @Test
    void aFarThreatTurnsItToAmbush() {
        int team = mobLedTeam(1000, "far");
        host.exec("tick 40");
        Entity lead = host.entity("far");
        // The skeleton is 30 blocks east of the leader, past the 24-block ambush distance the
        // message gives.
        host.exec("spawn skeleton " + (lead.m_20185_() + 30) + " 64 " + lead.m_20189_() + " sniper");
        host.exec("attack sniper far_m2");
        host.exec("tick 2");
        assertEquals(TeamOrders.Order.AMBUSH, TeamOrders.getOrder(team), "a threat 24 or more blocks away");
    }
}
