package com.example.teammanagement.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;
import standin.host.ConsoleHost;

/**
 * Job 14: a suppression stand that is not in the registry (as one read back from a saved world) is
 * removed on save, on load and on quit; registered stands stay until quit, plain stands stay.
 */
class WorldCleanupTest {
    private static ConsoleHost host;

    /** A stand tagged as the suppression goal tags its stands, but unknown to its registry. */
    private static Entity orphan(String name) {
        // The z offset by name length puts a, bb and ccc at z 11, 12 and 13, apart from each
        // other.
        host.exec("spawn armor_stand 5 64 " + (10 + name.length()) + " " + name);
        Entity stand = host.entity(name);
        // Tagged only, with no registry entry, it looks like a stand read back from a saved world.
        stand.getPersistentData().m_128359_("SuppressionType", "armor_stand");
        return stand;
    }

    private static long suppressionStands() {
        return host.level().entities().stream()
                .filter(e -> e instanceof ArmorStand && !e.m_213877_()
                        && "armor_stand".equals(e.getPersistentData().m_128461_("SuppressionType")))
                .count();
    }

    @Test
    void orphanedStandsGoOnSaveLoadAndQuit() {
        host = ConsoleHost.boot();
        host.exec("spawn skeleton 2 64 2 sk");
        host.exec("spawn armor_stand -5 64 5 plain");
        host.exec("/team create Red");
        host.exec("/team recruit 5");
        host.exec("look 0.5 64 20");
        host.exec("key suppression");
        // The 12 stands from the order are registered and serve as the control.
        assertEquals(12, suppressionStands());

        Entity a = orphan("a");
        List<String> saved = host.exec("save");
        assertTrue(a.m_213877_(), "removed on save");
        assertTrue(saved.stream().anyMatch(l -> l.contains("ORPHANED armor stand")));
        assertEquals(12, suppressionStands(), "registered stands stay");

        Entity b = orphan("bb");
        // No console command loads a level, so the load event is posted on the Forge bus directly.
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(host.level()));
        assertTrue(b.m_213877_(), "removed on load");

        Entity c = orphan("ccc");
        host.exec("quit");
        assertTrue(c.m_213877_(), "removed on quit");
        assertEquals(0, suppressionStands(), "quit removes the registered stands too");
        assertFalse(host.entity("plain").m_213877_(), "an untagged stand is left alone");
    }
}
