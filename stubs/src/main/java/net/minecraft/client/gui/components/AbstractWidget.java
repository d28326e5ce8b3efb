// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget with a message; position and size are kept but nothing is drawn. */
public abstract class AbstractWidget {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private Component message;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** getMessage */
    public Component m_6035_() {
        return message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + x + "," + y + " " + width + "x" + height + "]";
    }
}
