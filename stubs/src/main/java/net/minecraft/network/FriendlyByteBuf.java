// Stand-in for net.minecraft.network.FriendlyByteBuf: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Around a netty buffer: the Minecraft helpers the mod's messages call (var ints, UTF strings,
 * UUIDs) and the plain int, float and double reads and writes.
 */
public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf wrapped) {
        this.buf = wrapped;
    }

    /** writeVarInt: 7 bits per byte, low bits first, high bit set while more bytes follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    /** readVarInt. */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        while (true) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
            shift += 7;
            if (shift >= 35) {
                throw new RuntimeException("VarInt too big");
            }
        }
    }

    /** writeUtf: the UTF-8 byte length as a var int, then the bytes. */
    public FriendlyByteBuf m_130070_(String text) {
        if (text.length() > MAX_STRING_LENGTH) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + MAX_STRING_LENGTH + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    /** readUtf. */
    public String m_130277_() {
        int length = m_130242_();
        if (length < 0 || length > MAX_STRING_LENGTH * 3) {
            throw new IllegalStateException("Bad string length " + length);
        }
        if (length > buf.readableBytes()) {
            throw new IllegalStateException("String length " + length + " is more than the " + buf.readableBytes() + " readable bytes");
        }
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        // Unlike the real buffer, the decoded text is not checked against 32767 characters, and
        // errors are IllegalStateException rather than netty's DecoderException.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** writeUUID: most then least significant bits. */
    public FriendlyByteBuf m_130077_(UUID uuid) {
        buf.writeLong(uuid.getMostSignificantBits());
        buf.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    /** readUUID. */
    public UUID m_130259_() {
        long most = buf.readLong();
        long least = buf.readLong();
        return new UUID(most, least);
    }

    public ByteBuf writeInt(int value) { return buf.writeInt(value); }
    public int readInt() { return buf.readInt(); }
    public ByteBuf writeFloat(float value) { return buf.writeFloat(value); }
    public float readFloat() { return buf.readFloat(); }
    public ByteBuf writeDouble(double value) { return buf.writeDouble(value); }
    public double readDouble() { return buf.readDouble(); }
}
