// Stand-in for net.minecraft.network.chat.MutableComponent: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

/** A literal text with appended parts. Styles are accepted and ignored (the console prints plain text). */
public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text == null ? "" : text;
    }

    /** withStyle: no visible effect here. */
    public MutableComponent m_130940_(ChatFormatting format) {
        return this;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (Component c : siblings) {
            sb.append(c.getString());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
