// Stand-in for Forge's net.minecraftforge.fml.config.IConfigSpec: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Takes the loaded config; values read and write through it from now on. */
    void acceptConfig(CommentedConfig data);

    /** Adds missing entries with their defaults, fixes invalid ones, sets comments; returns the number changed. */
    int correct(CommentedConfig data);
}
