// Stand-in for net.minecraft.ChatFormatting: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft;

/** Chat colours. The console host prints plain text, so a colour has no visible effect. */
public enum ChatFormatting {
    /**
     * Only these two of Minecraft's values exist.
     */
    GRAY,
    GOLD
}
