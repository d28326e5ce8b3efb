// Stand-in for net.minecraft.network.chat.MutableComponent: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** A literal text. Styles are accepted and ignored (the console prints plain text). */
public class MutableComponent implements Component {
    private final String text;

    MutableComponent(String text) {
        this.text = text == null ? "" : text;
    }

    /** withStyle: no visible effect here. */
    public MutableComponent m_130940_(ChatFormatting format) {
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return getString();
    }
}
