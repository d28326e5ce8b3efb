// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** A text field: a value cut to the maximum length (32 by default). */
public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** setValue: longer text is cut to the maximum length. */
    public void m_94144_(String text) {
        // Unlike Minecraft's setValue, no filter check or responder call.
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setMaxLength: a longer current value is cut. */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) value = value.substring(0, length);
    }
}
