/*
 * Checks how teams reach the Sound Attract group data and how roles change a mob's goals, with one
 * host booted before all tests. The first test forms a team, makes one member edge and marks the
 * other a deserter in MobGroupManager, runs 20 ticks and reads the group data's private members
 * through field(). The second moves a member to DESERTER through the screen and checks, with
 * has(), which goals stay in the goal and target selectors.
 */
package com.example.teammanagement.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.example.soundattract.ai.FleeFromUnseenAttackerGoal;
import com.example.soundattract.ai.FollowLeaderGoal;
import com.example.soundattract.ai.MobGroupManager;
import com.example.teammanagement.ai.FallbackFleeUnseenAttackerGoal;
import com.example.teammanagement.ai.LookAtSoundGoal;
import com.example.teammanagement.ai.TeamEnemyTargetGoal;
import com.example.teammanagement.ai.TeamOnslaughtGoal;
import com.example.teammanagement.ai.TeamRegroupGoal;
import com.example.teammanagement.ai.TeamSuppressionGoal;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import standin.host.ConsoleHost;

/** SoundAttractIntegrator: the teams pushed into the Sound Attract stand-in every 20 ticks, sat:role, the DESERTER goals, LookAtSoundGoal on join. */
class SoundAttractIntegrationTest {
    private static ConsoleHost host;

    @BeforeAll
    static void boot() {
        host = ConsoleHost.boot();
    }

    @Test
    void teamsArePushedIntoSoundAttract() throws Exception {
        host.exec("spawn zombie 7.5 64 0.5 a");
        host.exec("spawn zombie -6.5 64 0.5 b");
        // The villager is 200 blocks away, outside the recruit radius, and serves only the
        // LookAtSoundGoal check on a mob with no team.
        host.exec("spawn villager 0.5 64 200 v");
        host.exec("/team create Red");
        host.exec("/team recruit 8");
        host.exec("/team gui");
        host.exec("tick");
        List<String> screen = host.exec("screen");
        // One click on a's role button turns it from MEMBER to EDGE.
        host.exec("click " + screen.stream().filter(l -> l.contains("] a [MEMBER]")).findFirst().orElseThrow().split(":")[0]);
        Mob a = (Mob) host.entity("a"), b = (Mob) host.entity("b");
        // b is made a deserter inside Sound Attract only; the team push must take it out again.
        MobGroupManager.promoteToDeserter(b);
        host.exec("tick 20");

        Object data = MobGroupManager.getData(host.level().m_46472_().m_135782_());
        int team = TeamManager.getTeamId(a.m_20148_());
        // The proxy leader is the first team member, looked up by UUID in the level, that is a
        // Mob; the other member must follow it.
        Mob proxy = (Mob) TeamManager.getTeam(team).members.stream().map(host.level()::m_8791_)
                .filter(e -> e instanceof Mob).findFirst().orElseThrow();
        Mob follower = proxy == a ? b : a;
        Map<UUID, Mob> uuidToLeader = field(data, "uuidToLeader");
        // Both members, the proxy included, map to the proxy, and the edge map keys the proxy to a
        // alone.
        assertEquals(Map.of(a.m_20148_(), proxy, b.m_20148_(), proxy), uuidToLeader, "each member maps to the first member mob");
        List<WeakReference<Mob>> leaders = field(data, "leaders");
        assertTrue(leaders.stream().anyMatch(r -> r.get() == proxy), "proxy leader listed");
        assertEquals(Map.of(proxy, Set.of(a)), field(data, "lastEdgeMobMap"), "edges listed");
        assertFalse(this.<Set<UUID>>field(data, "deserterUuids").contains(b.m_20148_()), "member dropped from deserters");
        assertEquals("edge", a.getPersistentData().m_128461_("sat:role"));
        assertEquals("member", b.getPersistentData().m_128461_("sat:role"));
        // A mob list line starts with the mob's name and type; the follower's line must show
        // FollowLeaderGoal.
        assertTrue(host.exec("list").stream().anyMatch(l -> l.startsWith(follower.m_7755_().getString() + " zombie ")
                && l.contains("FollowLeaderGoal")), "the other member follows the proxy leader");
        for (String name : new String[] {"a", "b", "v"}) {
            // Every mob, teamed or not, carries LookAtSoundGoal.
            assertTrue(has(((Mob) host.entity(name)).f_21345_, LookAtSoundGoal.class), "LookAtSoundGoal on " + name);
        }
    }

    @Test
    void aDeserterLosesTeamGoalsAndKeepsFleeGoals() throws Exception {
        host.exec("/team leave"); // Player may still lead the other test's team
        // The move to x 500 keeps this team apart from the first test's mobs.
        host.exec("tp 500 64 0");
        host.exec("spawn zombie 500 64 3 d");
        host.exec("spawn zombie 502 64 3 mz");
        host.exec("/team create Desert");
        // Radius 4 recruits both d, 3 blocks away, and mz, about 3.6 blocks away.
        host.exec("/team recruit 4");
        Mob d = (Mob) host.entity("d");
        // As a plain member, d carries the onslaught goal and, in its other selector, the team
        // target goal.
        assertTrue(has(d.f_21345_, TeamOnslaughtGoal.class) && has(d.f_21346_, TeamEnemyTargetGoal.class));

        host.exec("/team gui");
        String button = host.exec("screen").stream().filter(l -> l.contains("] d [MEMBER]")).findFirst().orElseThrow().split(":")[0];
        host.exec("click " + button); // EDGE
        // The tick between clicks lets the screen refresh the button before the second click.
        host.exec("tick 1");
        host.exec("click " + button); // DESERTER
        assertEquals(TeamRole.DESERTER, TeamManager.getRole(d.m_20148_()));
        // The DESERTER role is also pushed into the group data's deserter set.
        Object data = MobGroupManager.getData(host.level().m_46472_().m_135782_());
        assertTrue(this.<Set<UUID>>field(data, "deserterUuids").contains(d.m_20148_()), "marked a deserter in Sound Attract");
        for (Class<? extends Goal> g : List.of(TeamOnslaughtGoal.class, TeamSuppressionGoal.class, TeamRegroupGoal.class)) {
            assertFalse(has(d.f_21345_, g), g.getSimpleName() + " removed");
        }
        assertFalse(has(d.f_21346_, TeamEnemyTargetGoal.class), "team targeting removed");
        assertTrue(has(d.f_21345_, FleeFromUnseenAttackerGoal.class) && has(d.f_21345_, FallbackFleeUnseenAttackerGoal.class), "flee goals kept");
        assertTrue(has(d.f_21345_, FollowLeaderGoal.class), "Sound Attract follow kept");
        // The role is also written to tm_role in persistent data, apart from sat:role.
        assertEquals("deserter", d.getPersistentData().m_128461_("tm_role"));

        host.exec("spawn villager 501 64 12 dv");
        host.exec("tick 25");
        // After 25 ticks, mz targets the villager between the two zombies and d does not.
        assertSame(host.entity("dv"), ((Mob) host.entity("mz")).m_5448_(), "member targets the enemy");
        assertNull(d.m_5448_(), "deserter does not");
    }

    private static boolean has(GoalSelector selector, Class<?> goal) {
        // Searches the selector's wrapped goals for an inner goal that is an instance of the
        // class, so subclasses also count.
        return selector.m_148105_().stream().anyMatch(w -> goal.isInstance(w.m_26015_()));
    }

    @SuppressWarnings("unchecked")
    private <T> T field(Object data, String name) throws Exception {
        // getDeclaredField finds a field declared on the data object's own class only, and a wrong
        // name throws NoSuchFieldException. The result is cast unchecked to whatever the caller
        // expects.
        Field f = data.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(data);
    }
}
