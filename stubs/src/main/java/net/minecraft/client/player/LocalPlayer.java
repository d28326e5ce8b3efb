// Stand-in for net.minecraft.client.player.LocalPlayer: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** The client's player: follows the mirrored ServerPlayer (position, rotation, name, UUID, game mode). */
public class LocalPlayer extends Player {
    private final ServerPlayer mirrored;

    public LocalPlayer(ClientLevel level, ServerPlayer mirrored) {
        super(level, mirrored.m_7755_().getString());
        this.mirrored = mirrored;
    }

    /** Glue: the server player this client player follows. */
    public ServerPlayer serverPlayer() { return mirrored; }

    /**
     * These read the server player live; Minecraft's LocalPlayer keeps its own state, synced by
     * packets.
     */
    @Override public UUID m_20148_() { return mirrored.m_20148_(); }
    @Override public Component m_7755_() { return mirrored.m_7755_(); }
    @Override public double m_20185_() { return mirrored.m_20185_(); }
    @Override public double m_20186_() { return mirrored.m_20186_(); }
    @Override public double m_20189_() { return mirrored.m_20189_(); }
    @Override public float m_146908_() { return mirrored.m_146908_(); }
    @Override public float m_146909_() { return mirrored.m_146909_(); }
    @Override public float m_6080_() { return mirrored.m_6080_(); }
    @Override public boolean m_5833_() { return mirrored.m_5833_(); }
    @Override public boolean m_7500_() { return mirrored.m_7500_(); }

    /** Prints "[chat name] text" or "[bar name] text". */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        System.out.println("[" + (actionBar ? "bar " : "chat ") + m_7755_().getString() + "] " + message.getString());
    }
}
