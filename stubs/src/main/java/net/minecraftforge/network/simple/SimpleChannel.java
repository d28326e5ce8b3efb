// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Every message really goes through bytes: a one-byte discriminator, then the registered encoder
 * into a FriendlyByteBuf; the receiver reads the discriminator, decodes with the registered decoder
 * and calls the handler with a NetworkEvent.Context, right away on the host thread.
 * There is one in-process client (Minecraft.m_91087_()): a server-to-client message is handled
 * only for the player that client plays; for any other player it is decoded and dropped. A
 * client-to-server message has the client's ServerPlayer as sender.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Integer, Registration<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Registration<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        if (byClass.containsKey(messageType)) throw new IllegalArgumentException("Message " + messageType.getName() + " registered twice on " + name);
        Registration<M> r = new Registration<>(index, messageType, encoder, decoder, messageConsumer);
        byIndex.put(index, r);
        byClass.put(messageType, r);
    }

    /** Server to client. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        byte[] bytes = encode(message);
        ServerPlayer clientPlayer = clientServerPlayer();
        for (ServerPlayer player : target.players()) {
            Decoded<?> decoded = decode(bytes);
            if (player == clientPlayer) {
                decoded.handle(new NetworkEvent.Context(null));
            }
        }
    }

    /** Client to server; dropped when there is no client player. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = clientServerPlayer();
        if (sender == null) return;
        byte[] bytes = encode(message);
        decode(bytes).handle(new NetworkEvent.Context(sender));
    }

    private static ServerPlayer clientServerPlayer() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return null;
        LocalPlayer local = mc.f_91074_;
        return local == null ? null : local.serverPlayer();
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message) {
        Registration<M> r = (Registration<M>) byClass.get(message.getClass());
        if (r == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        ByteBuf raw = Unpooled.buffer();
        raw.writeByte(r.index);
        r.encoder.accept(message, new FriendlyByteBuf(raw));
        byte[] bytes = new byte[raw.readableBytes()];
        raw.readBytes(bytes);
        raw.release();
        return bytes;
    }

    private Decoded<?> decode(byte[] bytes) {
        ByteBuf raw = Unpooled.wrappedBuffer(bytes);
        int index = raw.readUnsignedByte();
        Registration<?> r = byIndex.get(index);
        if (r == null) throw new IllegalStateException("Unknown message index " + index + " on " + name);
        return decodeWith(r, raw);
    }

    private <M> Decoded<M> decodeWith(Registration<M> r, ByteBuf raw) {
        M message = r.decoder.apply(new FriendlyByteBuf(raw));
        if (raw.isReadable()) {
            throw new IllegalStateException("Message " + r.type.getSimpleName() + " left " + raw.readableBytes() + " bytes unread after decoding");
        }
        return new Decoded<>(r, message);
    }

    private record Decoded<M>(Registration<M> registration, M message) {
        void handle(NetworkEvent.Context context) {
            registration.handler.accept(message, () -> context);
        }
    }

    private static final class Registration<M> {
        final int index;
        final Class<M> type;
        final BiConsumer<M, FriendlyByteBuf> encoder;
        final Function<FriendlyByteBuf, M> decoder;
        final BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        Registration(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                     BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.index = index;
            this.type = type;
            this.encoder = encoder;
            this.decoder = decoder;
            this.handler = handler;
        }
    }
}
