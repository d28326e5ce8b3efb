// Stand-in for net.minecraft.server.level.ServerPlayer: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
    }

    /** setGameMode */
    public boolean m_143403_(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        return true;
    }

    @Override
    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    @Override
    public boolean m_7500_() { return gameMode == GameType.CREATIVE; }

    /** Prints "[chat name] text" or "[bar name] text". */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        // The real player sends this to its client instead of printing.
        System.out.println("[" + (actionBar ? "bar " : "chat ") + m_7755_().getString() + "] " + message.getString());
    }
}
