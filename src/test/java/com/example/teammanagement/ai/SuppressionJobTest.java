/*
 * Drives a team's ranged mobs through a suppression order in one console host. The key places
 * twelve invisible marker stands, found by stands() through the SuppressionType tag in persistent
 * data. A wall then stands between shooters and zone, and shot lines are gathered per shooter over
 * 300 ticks, with a facing check at tick 60. Afterwards an unseen hit, and later a second order,
 * must each leave no tagged stand.
 */
package com.example.teammanagement.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import standin.host.ConsoleHost;

/**
 * Job 6: suppression puts 12 invisible marker stands at the looked-at point; the team's skeleton,
 * pillager and tacz pillager face the zone and shoot at them in waves through a wall; an unseen
 * hit or the next order removes the stands.
 */
class SuppressionJobTest {
    @Test
    void rangedMembersShootAtTheStandsInWavesThroughAWall() {
        ConsoleHost host = ConsoleHost.boot();
        host.exec("spawn skeleton 3 64 3 s");
        host.exec("spawn pillager 4 64 3 p");
        host.exec("spawn tacz_pillager 5 64 3 t");
        host.exec("/team create Red");
        host.exec("/team recruit 8");
        host.exec("look 2 64 25");
        assertTrue(host.exec("key suppression").stream().anyMatch(l -> l.contains("[bar Player] Suppression!")));
        List<Entity> stands = stands(host);
        assertEquals(12, stands.size());
        assertTrue(stands.stream().allMatch(e -> e.m_20145_() && ((ArmorStand) e).isMarker()), "invisible markers");

        // The wall spans x -10 to 15 at z 12, between the shooters at z 3 and the zone near z 25,
        // so every shot counted after this passes through it.
        host.exec("block -10 64 12 15 69 12");
        Map<String, List<Integer>> shots = new HashMap<>();
        for (int tick = 0; tick < 300; tick++) {
            for (String line : host.exec("tick")) {
                if (line.startsWith("[shot] ") && line.endsWith(" -> armor_stand")) {
                    // Shot lines read "[shot] <name> -> armor_stand"; the name starts at index 7,
                    // after the prefix, and ends at the next space, and each shooter's list keeps
                    // its firing ticks in order.
                    shots.computeIfAbsent(line.substring(7, line.indexOf(' ', 7)), k -> new java.util.ArrayList<>()).add(tick);
                }
            }
            if (tick == 60) assertFacesZone(host);
        }
        assertTrue(shots.keySet().containsAll(List.of("s", "p", "t")), "all three shoot: " + shots.keySet());
        List<Integer> p = shots.get("p");
        boolean restedThenFired = false;
        // A gap of 50 or more ticks between two consecutive pillager shots counts as a rest
        // between waves; for example, shots at ticks 40 and 95 pass.
        for (int i = 1; i < p.size(); i++) restedThenFired |= p.get(i) - p.get(i - 1) >= 50;
        assertTrue(restedThenFired, "the pillager's wave rests and fires again: " + p);

        // A hit from behind a wall at their backs, unseen: once its reaction delay passes the shooter yields.
        host.exec("block -10 64 -3 15 69 -3");
        host.exec("spawn villager 3 64 -6 x");
        host.exec("attack x s 1");
        host.exec("tick 30");
        assertEquals(0, stands(host).size(), "an unseen hit ends the team's suppression");

        // The order is given again to place fresh stands, so that march has stands to remove.
        host.exec("key suppression");
        host.exec("key march");
        host.exec("tick");
        assertEquals(0, stands(host).size(), "another order removes the stands");
    }

    private static void assertFacesZone(ConsoleHost host) {
        for (String name : List.of("s", "p", "t")) {
            Entity m = host.entity(name);
            double yaw = Math.toRadians(m.m_146908_());
            // The yaw in degrees gives the forward vector (-sin yaw, cos yaw) on x and z. Its dot
            // product with the unit vector toward the zone point (2, 25) must exceed 0.8, which
            // means within about 37 degrees.
            double dx = 2 - m.m_20185_(), dz = 25 - m.m_20189_(), len = Math.sqrt(dx * dx + dz * dz);
            assertTrue((-Math.sin(yaw) * dx + Math.cos(yaw) * dz) / len > 0.8, name + " faces the zone");
        }
    }

    private static List<Entity> stands(ConsoleHost host) {
        // Only stands not yet removed whose persistent SuppressionType is armor_stand are counted,
        // so untagged entities are ignored.
        return host.level().entities().stream()
                .filter(e -> !e.m_213877_() && "armor_stand".equals(e.getPersistentData().m_128461_("SuppressionType")))
                .collect(Collectors.toList());
    }
}
