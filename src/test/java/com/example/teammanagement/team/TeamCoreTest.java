/*
 * Exercises team state through /team commands on one shared ConsoleHost: creating and recruiting,
 * a leader leaving, refused commands, and the periodic sync to the client. Each test spawns its
 * own player and mobs hundreds of blocks from the others, so a recruit radius only reaches that
 * test's mobs. created() pulls the new team id from the command output, and later checks compare
 * TeamManager and the mobs against it. Commands that should fail are shown to leave membership as
 * it was.
 */
package com.example.teammanagement.team;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.example.teammanagement.ai.TeamEnemyTargetGoal;
import com.example.teammanagement.ai.TeamOnslaughtGoal;
import com.example.teammanagement.ai.TeamRegroupGoal;
import com.example.teammanagement.client.ClientState;
import com.example.teammanagement.network.msg.S2CSyncTeamState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Mob;
import standin.host.ConsoleHost;

/** Team core through /team: create, recruit, leave, refusals and the periodic sync. Each test has its own players, far apart. */
class TeamCoreTest {
    private static ConsoleHost host;

    @BeforeAll
    static void boot() {
        host = ConsoleHost.boot();
    }

    @Test
    void createAndRecruitMakesMembersWithTeamGoals() {
        host.exec("spawn zombie 4 64 4 a");
        host.exec("spawn zombie 5 64 4 b");
        // The host player leads this team, as the last assertion confirms.
        int id = created(host.exec("/team create Red"));
        // Radius 8 reaches both zombies spawned just before, so the count must be exactly 2.
        assertTrue(has(host.exec("/team recruit 8"), "Recruited 2 mobs into team Red."));
        // Twenty ticks pass before listing, matching the tick the other tests wait for the
        // periodic work.
        host.exec("tick 20");
        List<String> list = host.exec("list");
        for (String name : new String[] {"a", "b"}) {
            assertTrue(has(list, name + " zombie "), name + " listed");
            // A list line must both start with the mob's name and kind and carry this team's id
            // with the MEMBER role.
            assertTrue(list.stream().anyMatch(l -> l.startsWith(name + " zombie ") && l.contains("team=" + id + " role=MEMBER")), name + " is a MEMBER");
            Mob mob = (Mob) host.entity(name);
            // The role is also kept in the mob's persistent data, in lower case.
            assertEquals("member", mob.getPersistentData().m_128461_("tm_role"));
            // Goals are matched by class: the onslaught and regroup goals in f_21345_, the enemy
            // target goal in f_21346_.
            assertTrue(mob.f_21345_.m_148105_().stream().anyMatch(w -> w.m_26015_() instanceof TeamOnslaughtGoal));
            assertTrue(mob.f_21345_.m_148105_().stream().anyMatch(w -> w.m_26015_() instanceof TeamRegroupGoal));
            assertTrue(mob.f_21346_.m_148105_().stream().anyMatch(w -> w.m_26015_() instanceof TeamEnemyTargetGoal));
        }
        assertEquals(host.player().m_20148_(), TeamManager.getLeaderUUID(id));
    }

    @Test
    void aLeavingLeaderHandsTheTeamToItsFirstOtherMember() {
        host.exec("spawn player 400 64 0 Lea");
        host.exec("spawn zombie 402 64 0 lz");
        int id = created(host.exec("as Lea /team create Leavers"));
        host.exec("as Lea /team recruit 4");
        UUID lea = host.entity("Lea").m_20148_();
        UUID lz = host.entity("lz").m_20148_();

        assertTrue(has(host.exec("as Lea /team leave"), "You left team Leavers."));
        // A team id of 0 means the entity is in no team.
        assertEquals(0, TeamManager.getTeamId(lea));
        // lz was the only other member, so leadership passes to it.
        assertEquals(lz, TeamManager.getLeaderUUID(id));
        assertEquals(TeamRole.LEADER, TeamManager.getRole(lz));
        // The persistent tag follows the new role.
        assertEquals("leader", host.entity("lz").getPersistentData().m_128461_("tm_role"));
        // A second leave is refused, because Lea no longer has a team.
        assertTrue(has(host.exec("as Lea /team leave"), "You are not in a team."));
    }

    @Test
    void refusedCommandsChangeNothing() {
        host.exec("spawn player 1600 64 0 Cy");
        host.exec("spawn zombie 1601 64 0 cz");
        // Recruiting before creating any team is refused, and cz stays teamless.
        assertTrue(has(host.exec("as Cy /team recruit 5"), "Only a team leader can do that."));
        assertEquals(0, TeamManager.getTeamId(host.entity("cz").m_20148_()));
        int id = created(host.exec("as Cy /team create Gamma"));
        assertTrue(has(host.exec("as Cy /team create Other"), "You are already in a team."));
        // Radius 0 is rejected; the minimum is 1.
        assertTrue(has(host.exec("as Cy /team recruit 0"), "The radius must be at least 1."));
        assertTrue(has(host.exec("as Cy /team ally 999"), "Unknown team id 999."));
        // None of the refused commands recruited cz.
        assertEquals(0, TeamManager.getTeamId(host.entity("cz").m_20148_()));
        // The refused second create left Cy in the team it already had.
        assertEquals(id, TeamManager.getTeamId(host.entity("Cy").m_20148_()));
    }

    @Test
    void periodicSyncReachesTheClientState() {
        host.exec("spawn player 2000 64 0 Di");
        host.exec("spawn zombie 2001 64 0 dz");
        int id = created(host.exec("as Di /team create Delta"));
        host.exec("as Di /team recruit 4");
        // The sync goes out on the periodic tick, so ClientState is only read after 20 ticks.
        host.exec("tick 20");
        S2CSyncTeamState sync = ClientState.get();
        assertNotNull(sync);
        S2CSyncTeamState.Team team = sync.teams.stream().filter(t -> t.id == id).findFirst().orElse(null);
        assertNotNull(team);
        assertEquals("Delta", team.name);
        // Members come leader first, in the form name:role.
        assertEquals(List.of("Di:LEADER", "dz:MEMBER"), team.members.stream().map(m -> m.name + ":" + m.role).toList());
        assertEquals("minecraft:overworld", team.members.get(1).dimension);
        // Teams with an id of 0 or below must not appear in the sync.
        assertNull(sync.teams.stream().filter(t -> t.id <= 0).findFirst().orElse(null), "no stand ids synced");
    }

    private static int created(List<String> lines) {
        for (String l : lines) {
            // The first line containing, for example, "with id 7." gives 7.
            Matcher m = Pattern.compile("with id (\\d+)\\.").matcher(l);
            if (m.find()) return Integer.parseInt(m.group(1));
        }
        // No line held an id, so the create is reported as failed, along with the whole output.
        throw new AssertionError("no team created: " + lines);
    }

    private static boolean has(List<String> lines, String text) {
        // True when any output line contains the text, anywhere within it.
        return lines.stream().anyMatch(l -> l.contains(text));
    }
}
