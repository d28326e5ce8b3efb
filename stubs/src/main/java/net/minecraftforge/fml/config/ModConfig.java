// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.fml.config;

public class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        /**
         * Forge also has CLIENT and SERVER.
         */
        COMMON
    }
}
