// Stand-in for Forge's net.minecraftforge.network.NetworkEvent: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger("Network");

    private NetworkEvent() {
    }

    /** What a message handler gets: the sending player (client to server only) and the work queue. */
    public static class Context {
        private final ServerPlayer sender;

        /** Glue: sender is the client's ServerPlayer for client-to-server messages, null for server-to-client. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /**
         * Single-threaded host: the work runs right away on the host thread. As on the game's main
         * thread, an exception in the work is logged and does not reach the sender.
         */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            try {
                work.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException | Error e) {
                LOGGER.error("Error executing network task", e);
                return CompletableFuture.failedFuture(e);
            }
        }

        /** Nothing reads the mark here. */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
