/*
 * Runs each team AI goal scenario in one console host, booted once before all tests. Each test
 * uses its own leader and team, placed a thousand blocks along x from the others. A test spawns a
 * leader and mobs, forms the team with team(), recruits by radius, then ticks the world and checks
 * positions, head turns, targets or bar messages. team() has Player leave any team before creating
 * one, so tests that use Player can run in any order.
 */
package com.example.teammanagement.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.ConsoleHost;

/** The added goals' jobs through the console host; each test has its own teams, 1000 blocks apart. */
class TeamGoalsTest {
    private static ConsoleHost host;

    @BeforeAll
    static void boot() {
        host = ConsoleHost.boot();
    }

    @Test
    void borderNudgeBringsAMobBackInside() {
        host.exec("spawn player 1000 64 30 BL");
        team("BL", "Border");
        host.exec("spawn zombie 1000 64 17 bz");
        host.exec("as BL /team recruit 14");
        try {
            // With the border centred at x 1000, z 0 and 40 wide, its edge on this side is at z
            // 20. So z below 12.5 means the mob is about 8 blocks inside the border, while the
            // leader at z 30 stays outside.
            host.exec("border 1000 0 40");
            host.exec("tick 60");
            // The leader stands outside, past the edge; the nudge beats following it.
            assertTrue(e("bz").m_20189_() < 12.5, "moved 8 blocks clear of the edge: " + e("bz").m_20189_());
        } finally {
            host.exec("border 0 0 59999968");
        }
    }

    @Test
    void fleesAnUnseenAttackerButNotASeenOne() {
        host.exec("spawn player 2000 64 0 FL");
        team("FL", "Flee");
        host.exec("spawn zombie 2000 64 3 back");
        host.exec("spawn zombie 2060 64 3 front");
        // Radius 62 takes both zombies, about 60 blocks apart, into one team.
        host.exec("as FL /team recruit 62");
        host.exec("spawn villager 2000 64 -2 a1");
        host.exec("spawn villager 2060 64 8 a2");
        // Mobs face +Z: a1 hits from behind, a2 from the front.
        host.exec("attack a1 back 1");
        host.exec("tick 10");
        // Each attacker starts 5 blocks from its zombie. A distance above 6.5 shows the back
        // zombie fled, and a distance under 5 shows the front one stayed.
        assertTrue(e("back").m_20270_(e("a1")) > 6.5, "fled: " + e("back").m_20270_(e("a1")));
        host.exec("attack a2 front 1");
        host.exec("tick 10");
        assertTrue(e("front").m_20270_(e("a2")) < 5.0, "stood and fought: " + e("front").m_20270_(e("a2")));
    }

    @Test
    void fearOfAnotherTeamsFireZoneSendsToCover() {
        // Player moves here and gets its own team, Guns, which fires the suppression that the
        // other team fears.
        host.exec("tp 3000 64 0");
        team("Player", "Guns");
        host.exec("spawn player 3000 64 45 FE");
        team("FE", "Feared");
        host.exec("spawn zombie 3000 64 23 fz");
        host.exec("as FE /team recruit 25");
        // Walls at z 27, 29 and 31, each 30 wide and 3 high, so a z above 26 means the mob has
        // left the zone near z 20 for the first wall.
        for (int z = 27; z <= 31; z += 2) host.exec("block 2985 64 " + z + " 3015 66 " + z);
        host.exec("look 3000 64 20");
        host.exec("key suppression");
        host.exec("tick 60");
        // Cover from the shooters' leader lies behind the walls; the mob leaves the zone for it.
        assertTrue(e("fz").m_20189_() > 26.0, "went to the wall: " + e("fz").m_20189_());
        assertNull(((Mob) e("fz")).m_5448_(), "no target while hiding");
    }

    @Test
    void enemyTargetingSparesAPlainAllyButNotASecretlyHostileOne() {
        host.exec("spawn player 4000 64 0 AL");
        int own = team("AL", "Own");
        host.exec("spawn zombie 4000 64 3 tz");
        host.exec("as AL /team recruit 8");
        host.exec("spawn player 4000 64 20 BL2");
        int other = team("BL2", "Ally");
        host.exec("spawn villager 4000 64 9 av");
        host.exec("as BL2 /team recruit 12");
        // The alliance makes av's team a plain ally, so tz ignores av at 6 blocks; the secret flag
        // set afterwards makes tz target it.
        host.exec("as AL /team ally " + other);
        host.exec("tick 25");
        assertNull(((Mob) e("tz")).m_5448_(), "plain ally not targeted");

        host.exec("as AL /team secret " + other + " true");
        host.exec("tick 25");
        assertSame(e("av"), ((Mob) e("tz")).m_5448_(), "secretly hostile ally targeted (team " + own + ")");
    }

    @Test
    void edgeReportsTheEnemyOnceThenTheAreaClear() {
        host.exec("tp 6000 64 0");
        team("Player", "Edge");
        host.exec("spawn zombie 6000 64 3 ez");
        host.exec("/team recruit 8");
        host.exec("/team gui");
        // The screen lists members as "<index>: ... ez [MEMBER]"; clicking that index cycles ez's
        // role to the edge role that these reports need.
        host.exec("click " + host.exec("screen").stream().filter(l -> l.contains("] ez [MEMBER]")).findFirst().orElseThrow().split(":")[0]);
        host.exec("spawn villager 6000 64 33 ev");
        List<String> seen = host.exec("tick 60");
        assertEquals(1, count(seen, "[bar Player] [Edge] Enemy spotted: ev"), seen.toString());

        host.exec("attack Player ev 100");
        // The clear report is checked in two windows after the kill: none within 150 ticks and one
        // in the next 60.
        List<String> later = host.exec("tick 150");
        assertEquals(0, count(later, "[Edge] Area clear"), "not before 200 ticks");
        later = host.exec("tick 60");
        assertEquals(1, count(later, "[bar Player] [Edge] Area clear"), later.toString());
    }

    @Test
    void aTeamMobTurnsTowardAThreatAndAnUnteamedOneDoesNot() {
        host.exec("spawn player 7000 64 20 LL");
        team("LL", "Look");
        host.exec("spawn zombie 7000 64 3 lz");
        host.exec("spawn zombie 7003 64 3 hurt");
        host.exec("as LL /team recruit 18");
        host.exec("spawn zombie 6996 64 -6 free");
        host.exec("spawn villager 6992 64 3 noise");
        host.exec("attack noise hurt 1");
        host.exec("tick 2");
        // The noise is due west (yaw 90); the team mob's head turns 10 degrees a tick.
        assertTrue(e("lz").m_6080_() > 15.0F, "team mob turned: " + e("lz").m_6080_());
        // free is outside the team and must keep its head at exactly 0.
        assertEquals(0.0F, e("free").m_6080_(), "unteamed mob never starts");
    }

    private static Entity e(String name) {
        return host.entity(name);
    }

    /**
     * Runs /team create as that player and returns the new team's id. Player first leaves any team,
     * and after it the periodic sync tells its client which team it commands now.
     */
    private static int team(String player, String name) {
        // Player runs the command bare and any other player runs it through "as <name>"; only
        // Player leaves its team first and waits 20 ticks afterwards.
        boolean me = player.equals("Player");
        if (me) host.exec("/team leave");
        List<String> out = host.exec(me ? "/team create " + name : "as " + player + " /team create " + name);
        if (me) host.exec("tick 20");
        // The id is read from the reply "Created team <name> with id <n>"; the name goes into the
        // regex unescaped, and a missing line fails with the whole reply.
        Matcher m = Pattern.compile("Created team " + name + " with id (\\d+)").matcher(String.join("\n", out));
        assertTrue(m.find(), out.toString());
        return Integer.parseInt(m.group(1));
    }

    private static long count(List<String> lines, String text) {
        // Counts lines that contain the text anywhere, so a "[bar Player] " prefix in the text
        // pins who received the line.
        return lines.stream().filter(l -> l.contains(text)).count();
    }
}
