// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private static Path configDir = Paths.get(System.getProperty("standin.configDir", "config"));

    private IEventBus activeModBus;

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /**
     * Loads config/&lt;fileName&gt; (relative to the working directory, or the directory of the
     * system property standin.configDir) right away: the file is created when missing, missing or
     * invalid entries get their defaults, and the result is saved.
     */
    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        Path file = configDir.resolve(fileName);
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) Files.createDirectories(parent);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance())
                .onFileNotFound(FileNotFoundAction.CREATE_EMPTY)
                .sync()
                .preserveInsertionOrder()
                .build();
        // Forge only records the config here and loads it later in mod loading; this stub reads
        // and saves the file at once.
        config.load();
        spec.correct(config);
        config.save();
        spec.acceptConfig(config);
    }

    /** Glue: the mod bus of the mod being loaded (or last loaded); null before the mod loader ran. */
    public IEventBus activeModBus() {
        return activeModBus;
    }

    void setActive(String modId, IEventBus modBus) {
        this.activeModBus = modBus;
    }
}
