// Stand-in for Minecraft's net.minecraft.client.gui.Font: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.client.gui;

/** No text rendering: only passed around. */
public class Font {
    public Font() {
    }
}
