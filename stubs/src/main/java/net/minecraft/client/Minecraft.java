// Stand-in for Minecraft's net.minecraft.client.Minecraft: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** The one in-process client: its player, its level, the open screen. No window, no rendering. */
public class Minecraft {
    /** Glue: the size screens are laid out for (a 854x480 window at GUI scale 2). */
    public static final int SCREEN_WIDTH = 427;
    public static final int SCREEN_HEIGHT = 240;

    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();

    private Minecraft(LocalPlayer player, ClientLevel level) {
        this.f_91074_ = player;
        this.f_91073_ = level;
    }

    /** getInstance: the client, or null before the host created it. */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** Glue: the host creates the client once its player and level exist. */
    public static Minecraft create(LocalPlayer player, ClientLevel level) {
        instance = new Minecraft(player, level);
        return instance;
    }

    /** setScreen: null closes the open screen; a screen is laid out (init) when opened. */
    public void m_91152_(Screen screen) {
        // The old screen gets no removed() call, and null never opens Minecraft's title or death
        // screen.
        this.f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /** Glue: one client tick: ClientTickEvent START, the open screen's tick, ClientTickEvent END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
