/*
 * Boots a console host once and checks from its output that the mod came up: the common config
 * file is written, the network channel exists, the /team command answers, Sound Attract is
 * detected and the sensing mixin prints its marker while a zombie ticks.
 */
package com.example.teammanagement;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.example.teammanagement.network.NetworkHandler;

import org.junit.jupiter.api.Test;

import standin.host.ConsoleHost;

/** The start: the host boots with the mod, which registers its config, channel and command, and the mixins apply. */
class StartTest {
    @Test
    void bootsWithTheModAndItsMixins() throws IOException {
        Path config = Path.of("config", "sat-team-common.toml");
        // Deleting the config first means the later existence check proves this boot wrote it.
        Files.deleteIfExists(config);
        ConsoleHost host = ConsoleHost.boot();

        assertTrue(Files.exists(config), "config file written");
        assertNotNull(NetworkHandler.CHANNEL, "network channel opened in common setup");
        assertTrue(has(host.exec("/team create Red"), "[chat Player] Created team Red"), "/team registered");
        assertTrue(has(host.output(), "Detected Sound Attract"), "Sound Attract stand-in detected");

        host.exec("spawn zombie 3 64 3 z1");
        // The mixin marker is only looked for after twenty ticks, so the zombie has had ticks in
        // which to sense.
        host.exec("tick 20");
        assertTrue(has(host.output(), "[EntitySensingMixin] ★★★ MIXIN EXECUTING"), "Sensing mixin applied");
        assertTrue(has(host.exec("list"), "z1 zombie "), "z1 listed");
    }

    private static boolean has(List<String> lines, String text) {
        return lines.stream().anyMatch(l -> l.contains(text));
    }
}
