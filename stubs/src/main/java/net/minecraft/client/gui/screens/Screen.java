// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** A screen is a title and a list of widgets, built by init when it opens. */
public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** init: adds the widgets; called when the screen opens and on rebuildWidgets. */
    protected void m_7856_() {
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** clearWidgets */
    protected void m_169413_() {
        widgets.clear();
    }

    /** rebuildWidgets */
    protected void m_232761_() {
        m_169413_();
        m_7856_();
    }

    /** init(Minecraft, width, height): takes the client, its font and size, then lays the widgets out. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_232761_();
    }

    /** tick */
    public void m_86600_() {
    }

    /** getTitle */
    public Component m_96636_() {
        return f_96539_;
    }

    /** Glue: the widgets in the order they were added. */
    public List<AbstractWidget> widgets() {
        return List.copyOf(widgets);
    }
}
