// Stand-in for net.minecraft.server.MinecraftServer: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.server;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** One overworld, a player list and a tick counter. */
public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private int tickCount;

    public MinecraftServer() {
        this.overworld = new ServerLevel(this);
        this.playerList = new PlayerList(this);
    }

    /** overworld */
    public ServerLevel m_129783_() { return overworld; }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** getTickCount */
    public int m_129921_() { return tickCount; }

    /** Glue: one server tick (ServerTickEvent START, each level's tick, ServerTickEvent END, tick count + 1). */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : m_129785_()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        tickCount++;
    }
}
