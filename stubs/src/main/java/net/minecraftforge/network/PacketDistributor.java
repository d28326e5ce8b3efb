// Stand-in for Forge's net.minecraftforge.network.PacketDistributor: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Picks the players a server-to-client message goes to. */
public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> {
        List<ServerPlayer> out = new ArrayList<>();
        ServerPlayer p = player.get();
        // A null player gives an empty target here; Forge fails when sending to it.
        if (p != null) out.add(p);
        return out;
    });

    /** Every player on the running server. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(unused -> {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? new ArrayList<>() : new ArrayList<>(server.m_6846_().m_11314_());
    });

    private final Function<Supplier<T>, List<ServerPlayer>> targets;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> targets) {
        this.targets = targets;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> targets.apply(input));
    }

    public PacketTarget noArg() {
        return new PacketTarget(() -> targets.apply(() -> null));
    }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        /** Glue: the players this target reaches now. */
        public List<ServerPlayer> players() {
            return players.get();
        }
    }
}
