/*
 * Boots with configVersion 1.10.0 and checks that no migration line is logged and that the file
 * keeps that version.
 */
package com.example.teammanagement.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import standin.host.ConsoleHost;

/** Versions compare by number: "1.10.0" is newer than 1.6.1 and is left alone. */
class ConfigNewerVersionTest {
    @Test
    void newerVersionIsLeftAlone() throws IOException {
        // bootWith writes a config holding just this version, boots inside the lambda, and puts
        // the earlier file back afterwards.
        String text = ConfigMigrationTest.bootWith("1.10.0", () -> assertFalse(ConsoleHost.boot().output().stream()
                .anyMatch(l -> l.contains("Migrating config_version")), "not migrated"));
        assertTrue(text.contains("configVersion = \"1.10.0\""), "file keeps 1.10.0");
    }
}
