package com.example.teammanagement.config;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.host.ConsoleHost;

/** Mod setup migrates an older configVersion in config/sat-team-common.toml (the 1.10.0 case is ConfigNewerVersionTest: one boot per JVM). */
class ConfigMigrationTest {
    /**
     * Relative, so it resolves against the working directory the tests run in.
     */
    static final Path CONFIG = Path.of("config", "sat-team-common.toml");

    @Test
    void olderVersionIsMigrated() throws IOException {
        // The boot runs inside the callback, while the written file is still in place.
        String text = bootWith("1.5.0", () -> assertTrue(ConsoleHost.boot().output().stream()
                .anyMatch(l -> l.contains("[WARN]") && l.contains("Migrating config_version 1.5.0 -> 1.6.1")), "migration warned"));
        assertTrue(text.contains("configVersion = \"1.6.1\""), "file holds 1.6.1");
    }

    /** Boots with a config holding only that version, runs the check and returns the file after boot; the config is restored. */
    static String bootWith(String version, Runnable bootAndCheck) throws IOException {
        // null means no file existed, so the finally block deletes instead of rewriting.
        byte[] saved = Files.exists(CONFIG) ? Files.readAllBytes(CONFIG) : null;
        try {
            Files.createDirectories(CONFIG.getParent());
            Files.writeString(CONFIG, "configVersion = \"" + version + "\"\n");
            bootAndCheck.run();
            // Read before the finally block puts the old content back.
            return Files.readString(CONFIG);
        } finally {
            if (saved != null) Files.write(CONFIG, saved); else Files.deleteIfExists(CONFIG);
        }
    }
}
