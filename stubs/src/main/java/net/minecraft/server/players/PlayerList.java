// Stand-in for net.minecraft.server.players.PlayerList: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() { return players; }

    /** Glue: the player logs in: listed here and added to its level (EntityJoinLevelEvent). */
    public void add(ServerPlayer player) {
        if (players.contains(player)) return;
        players.add(player);
        if (player.m_9236_() instanceof ServerLevel level) level.m_7967_(player);
    }

    /** getPlayerByName */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) {
            // Case-sensitive here; the real lookup ignores case.
            if (p.m_7755_().getString().equals(name)) return p;
        }
        return null;
    }
}
