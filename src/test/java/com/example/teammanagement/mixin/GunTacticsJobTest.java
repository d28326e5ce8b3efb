/*
 * Runs one scenario in which a team pillager and a tacz pillager fight a villager in a single
 * host. It reads both mixins' load lines from the host output and their state from fields on each
 * mob's running gun goal. It checks shots and strafing over 60 ticks, a feint phase that stays
 * still while gunFeintEnabled is off, the no-sight counter once a wall goes up, and the skirmish
 * point stored in persistent data.
 */
package com.example.teammanagement.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.example.teammanagement.config.TeamConfig;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.phys.Vec3;
import standin.host.ConsoleHost;

/**
 * Job 16: both gun-goal mixins apply; a team pillager and tacz pillager fighting an enemy shoot and
 * strafe, feint while the switch is on (and not while it is off), and skirmish once a wall hides
 * the enemy.
 */
class GunTacticsJobTest {
    @Test
    void teamGunnersStrafeFeintAndSkirmish() throws Exception {
        ConsoleHost host = ConsoleHost.boot();
        host.exec("spawn pillager -2 64 20 p");
        host.exec("spawn tacz_pillager 2 64 20 t");
        host.exec("/team create Red");
        host.exec("/team recruit 30");
        // The villager is spawned after the recruit, so it stays the enemy.
        host.exec("spawn villager 0 64 30 v");
        List<String> fight = host.exec("tick 20");
        assertTrue(has(host.output(), "[GunAttackMixin] ★★★ MIXIN LOADED AND ACTIVE!"));
        assertTrue(has(host.output(), "[TaczGunAttackMixin] ★★★ MIXIN LOADED AND ACTIVE!"));
        for (String name : List.of("p", "t")) {
            Mob m = (Mob) host.entity(name);
            assertTrue(has(fight, "[shot] " + name + " -> v"), name + " shoots");
            Vec3 before = m.m_20182_();
            Set<Object> phases = new HashSet<>();
            for (int i = 0; i < 60; i++) {
                host.exec("tick");
                // The phase is sampled every tick for 60 ticks; exactly the values 0 and 1 must
                // appear.
                phases.add(field(m, "tm_feintPhase"));
            }
            assertEquals(host.entity("v"), m.m_5448_(), name + " keeps its enemy");
            // The gunner must end more than 2 blocks from where it stood before the 60 ticks.
            assertTrue(m.m_20182_().m_82554_(before) > 2, name + " strafes");
            assertEquals(Set.of(0, 1), phases, name + " feints soft and hard");
        }

        // The switch goes off inside try, so the finally turns it back on even when an assertion
        // fails; the phase must keep its value from before.
        TeamConfig.COMMON.gunFeintEnabled.set(false);
        try {
            Object phase = field((Mob) host.entity("p"), "tm_feintPhase");
            for (int i = 0; i < 40; i++) {
                host.exec("tick");
                assertEquals(phase, field((Mob) host.entity("p"), "tm_feintPhase"), "no feint while switched off");
            }
        } finally {
            TeamConfig.COMMON.gunFeintEnabled.set(true);
        }

        // The wall at z 26, from x -40 to 40, cuts sight between the gunners at z 20 and the
        // villager at z 30.
        host.exec("block -40 64 26 40 70 26");
        host.exec("tick 10");
        for (String name : List.of("p", "t")) {
            // Exactly 10 after ten ticks, so a tick counted twice would show as more than 10.
            assertEquals(10, field((Mob) host.entity(name), "tm_gunNoLosTicks"), name + " counts each tick without sight once");
        }
        CompoundTag skirmish = host.entity("p").getPersistentData();
        // Waits up to 100 ticks for TM_GunSkirmishUntil to leave 0, which shows a skirmish point
        // was stored.
        for (int i = 0; i < 100 && skirmish.m_128454_("TM_GunSkirmishUntil") == 0; i++) host.exec("tick");
        // Strafing alone would carry the pillager off; it keeps its path to the skirmish point (but
        // for the regroup goal's passing re-path to the leader).
        int onPath = 0;
        for (int i = 0; i < 30; i++) {
            host.exec("tick");
            BlockPos to = ((Mob) host.entity("p")).m_21573_().m_26567_();
            // The path's end block is taken at its centre, +0.5 on x and z; an end within 1 block
            // of the stored skirmish point counts as on path.
            if (to != null && Math.hypot(to.m_123341_() + 0.5 - skirmish.m_128459_("TM_GunSkirmishX"),
                    to.m_123343_() + 0.5 - skirmish.m_128459_("TM_GunSkirmishZ")) < 1) onPath++;
        }
        // Twenty of 30 ticks leaves room for the regroup goal's brief re-path.
        assertTrue(onPath >= 20, "p keeps its path to the skirmish point: " + onPath + " of 30 ticks");
        for (String name : List.of("p", "t")) {
            long until = host.entity(name).getPersistentData().m_128454_("TM_GunSkirmishUntil");
            assertTrue(until > 0, name + " skirmishes after losing sight");
            // A cover height of 64 is the ground level the mobs were spawned on.
            assertEquals(64.0, host.entity(name).getPersistentData().m_128459_("TM_GunSkirmishY"), name + "'s cover is on the ground");
        }
    }

    /** A field the mixin adds to the mob's running gun goal. */
    private static Object field(Mob mob, String name) throws Exception {
        // Takes the field from the first goal whose class name ends in GunAttackGoal, which fits
        // both gunners' goals; a mob with no such goal fails the test.
        for (WrappedGoal w : mob.f_21345_.m_148105_()) {
            Goal g = w.m_26015_();
            if (g.getClass().getSimpleName().endsWith("GunAttackGoal")) {
                Field f = g.getClass().getDeclaredField(name);
                f.setAccessible(true);
                return f.get(g);
            }
        }
        throw new AssertionError("no gun goal on " + mob.m_7755_().getString());
    }

    private static boolean has(List<String> lines, String text) {
        // Matches the text anywhere in a line.
        return lines.stream().anyMatch(l -> l.contains(text));
    }
}
