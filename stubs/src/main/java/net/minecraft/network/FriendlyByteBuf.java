// Stand-in for net.minecraft.network.FriendlyByteBuf: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A netty buffer that hands every plain {@link ByteBuf} call to the buffer it wraps, plus the
 * Minecraft helpers the mod's messages call (var ints, UTF strings, UUIDs).
 */
public class FriendlyByteBuf extends ByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf wrapped) {
        this.buf = wrapped;
    }

    /** writeVarInt: 7 bits per byte, low bits first, high bit set while more bytes follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    /** readVarInt. */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        while (true) {
            byte b = readByte();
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
        writeBytes(bytes);
        return this;
    }

    /** readUtf. */
    public String m_130277_() {
        int length = m_130242_();
        if (length < 0 || length > MAX_STRING_LENGTH * 3) {
            throw new IllegalStateException("Bad string length " + length);
        }
        if (length > readableBytes()) {
            throw new IllegalStateException("String length " + length + " is more than the " + readableBytes() + " readable bytes");
        }
        byte[] bytes = new byte[length];
        readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** writeUUID: most then least significant bits. */
    public FriendlyByteBuf m_130077_(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    /** readUUID. */
    public UUID m_130259_() {
        long most = readLong();
        long least = readLong();
        return new UUID(most, least);
    }

    // ---- netty ByteBuf, handed to the wrapped buffer (a call that returns the wrapped buffer returns this one) ----

    @Override public int capacity() { return buf.capacity(); }
    @Override public ByteBuf capacity(int a0) { ByteBuf r = buf.capacity(a0); return r == buf ? this : r; }
    @Override public int maxCapacity() { return buf.maxCapacity(); }
    @Override public ByteBufAllocator alloc() { return buf.alloc(); }
    @Override public java.nio.ByteOrder order() { return buf.order(); }
    @Override public ByteBuf order(java.nio.ByteOrder a0) { ByteBuf r = buf.order(a0); return r == buf ? this : r; }
    @Override public ByteBuf unwrap() { return buf; }
    @Override public boolean isDirect() { return buf.isDirect(); }
    @Override public boolean isReadOnly() { return buf.isReadOnly(); }
    @Override public ByteBuf asReadOnly() { ByteBuf r = buf.asReadOnly(); return r == buf ? this : r; }
    @Override public int readerIndex() { return buf.readerIndex(); }
    @Override public ByteBuf readerIndex(int a0) { ByteBuf r = buf.readerIndex(a0); return r == buf ? this : r; }
    @Override public int writerIndex() { return buf.writerIndex(); }
    @Override public ByteBuf writerIndex(int a0) { ByteBuf r = buf.writerIndex(a0); return r == buf ? this : r; }
    @Override public ByteBuf setIndex(int a0, int a1) { ByteBuf r = buf.setIndex(a0, a1); return r == buf ? this : r; }
    @Override public int readableBytes() { return buf.readableBytes(); }
    @Override public int writableBytes() { return buf.writableBytes(); }
    @Override public int maxWritableBytes() { return buf.maxWritableBytes(); }
    @Override public boolean isReadable() { return buf.isReadable(); }
    @Override public boolean isReadable(int a0) { return buf.isReadable(a0); }
    @Override public boolean isWritable() { return buf.isWritable(); }
    @Override public boolean isWritable(int a0) { return buf.isWritable(a0); }
    @Override public ByteBuf clear() { ByteBuf r = buf.clear(); return r == buf ? this : r; }
    @Override public ByteBuf markReaderIndex() { ByteBuf r = buf.markReaderIndex(); return r == buf ? this : r; }
    @Override public ByteBuf resetReaderIndex() { ByteBuf r = buf.resetReaderIndex(); return r == buf ? this : r; }
    @Override public ByteBuf markWriterIndex() { ByteBuf r = buf.markWriterIndex(); return r == buf ? this : r; }
    @Override public ByteBuf resetWriterIndex() { ByteBuf r = buf.resetWriterIndex(); return r == buf ? this : r; }
    @Override public ByteBuf discardReadBytes() { ByteBuf r = buf.discardReadBytes(); return r == buf ? this : r; }
    @Override public ByteBuf discardSomeReadBytes() { ByteBuf r = buf.discardSomeReadBytes(); return r == buf ? this : r; }
    @Override public ByteBuf ensureWritable(int a0) { ByteBuf r = buf.ensureWritable(a0); return r == buf ? this : r; }
    @Override public int ensureWritable(int a0, boolean a1) { return buf.ensureWritable(a0, a1); }
    @Override public boolean getBoolean(int a0) { return buf.getBoolean(a0); }
    @Override public byte getByte(int a0) { return buf.getByte(a0); }
    @Override public short getUnsignedByte(int a0) { return buf.getUnsignedByte(a0); }
    @Override public short getShort(int a0) { return buf.getShort(a0); }
    @Override public short getShortLE(int a0) { return buf.getShortLE(a0); }
    @Override public int getUnsignedShort(int a0) { return buf.getUnsignedShort(a0); }
    @Override public int getUnsignedShortLE(int a0) { return buf.getUnsignedShortLE(a0); }
    @Override public int getMedium(int a0) { return buf.getMedium(a0); }
    @Override public int getMediumLE(int a0) { return buf.getMediumLE(a0); }
    @Override public int getUnsignedMedium(int a0) { return buf.getUnsignedMedium(a0); }
    @Override public int getUnsignedMediumLE(int a0) { return buf.getUnsignedMediumLE(a0); }
    @Override public int getInt(int a0) { return buf.getInt(a0); }
    @Override public int getIntLE(int a0) { return buf.getIntLE(a0); }
    @Override public long getUnsignedInt(int a0) { return buf.getUnsignedInt(a0); }
    @Override public long getUnsignedIntLE(int a0) { return buf.getUnsignedIntLE(a0); }
    @Override public long getLong(int a0) { return buf.getLong(a0); }
    @Override public long getLongLE(int a0) { return buf.getLongLE(a0); }
    @Override public char getChar(int a0) { return buf.getChar(a0); }
    @Override public float getFloat(int a0) { return buf.getFloat(a0); }
    @Override public double getDouble(int a0) { return buf.getDouble(a0); }
    @Override public ByteBuf getBytes(int a0, ByteBuf a1) { ByteBuf r = buf.getBytes(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf getBytes(int a0, ByteBuf a1, int a2) { ByteBuf r = buf.getBytes(a0, a1, a2); return r == buf ? this : r; }
    @Override public ByteBuf getBytes(int a0, ByteBuf a1, int a2, int a3) { ByteBuf r = buf.getBytes(a0, a1, a2, a3); return r == buf ? this : r; }
    @Override public ByteBuf getBytes(int a0, byte[] a1) { ByteBuf r = buf.getBytes(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf getBytes(int a0, byte[] a1, int a2, int a3) { ByteBuf r = buf.getBytes(a0, a1, a2, a3); return r == buf ? this : r; }
    @Override public ByteBuf getBytes(int a0, java.nio.ByteBuffer a1) { ByteBuf r = buf.getBytes(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf getBytes(int a0, java.io.OutputStream a1, int a2) throws java.io.IOException { ByteBuf r = buf.getBytes(a0, a1, a2); return r == buf ? this : r; }
    @Override public int getBytes(int a0, java.nio.channels.GatheringByteChannel a1, int a2) throws java.io.IOException { return buf.getBytes(a0, a1, a2); }
    @Override public int getBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException { return buf.getBytes(a0, a1, a2, a3); }
    @Override public CharSequence getCharSequence(int a0, int a1, java.nio.charset.Charset a2) { return buf.getCharSequence(a0, a1, a2); }
    @Override public ByteBuf setBoolean(int a0, boolean a1) { ByteBuf r = buf.setBoolean(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf setByte(int a0, int a1) { ByteBuf r = buf.setByte(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf setShort(int a0, int a1) { ByteBuf r = buf.setShort(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf setShortLE(int a0, int a1) { ByteBuf r = buf.setShortLE(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf setMedium(int a0, int a1) { ByteBuf r = buf.setMedium(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf setMediumLE(int a0, int a1) { ByteBuf r = buf.setMediumLE(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf setInt(int a0, int a1) { ByteBuf r = buf.setInt(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf setIntLE(int a0, int a1) { ByteBuf r = buf.setIntLE(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf setLong(int a0, long a1) { ByteBuf r = buf.setLong(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf setLongLE(int a0, long a1) { ByteBuf r = buf.setLongLE(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf setChar(int a0, int a1) { ByteBuf r = buf.setChar(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf setFloat(int a0, float a1) { ByteBuf r = buf.setFloat(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf setDouble(int a0, double a1) { ByteBuf r = buf.setDouble(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf setBytes(int a0, ByteBuf a1) { ByteBuf r = buf.setBytes(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf setBytes(int a0, ByteBuf a1, int a2) { ByteBuf r = buf.setBytes(a0, a1, a2); return r == buf ? this : r; }
    @Override public ByteBuf setBytes(int a0, ByteBuf a1, int a2, int a3) { ByteBuf r = buf.setBytes(a0, a1, a2, a3); return r == buf ? this : r; }
    @Override public ByteBuf setBytes(int a0, byte[] a1) { ByteBuf r = buf.setBytes(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf setBytes(int a0, byte[] a1, int a2, int a3) { ByteBuf r = buf.setBytes(a0, a1, a2, a3); return r == buf ? this : r; }
    @Override public ByteBuf setBytes(int a0, java.nio.ByteBuffer a1) { ByteBuf r = buf.setBytes(a0, a1); return r == buf ? this : r; }
    @Override public int setBytes(int a0, java.io.InputStream a1, int a2) throws java.io.IOException { return buf.setBytes(a0, a1, a2); }
    @Override public int setBytes(int a0, java.nio.channels.ScatteringByteChannel a1, int a2) throws java.io.IOException { return buf.setBytes(a0, a1, a2); }
    @Override public int setBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException { return buf.setBytes(a0, a1, a2, a3); }
    @Override public ByteBuf setZero(int a0, int a1) { ByteBuf r = buf.setZero(a0, a1); return r == buf ? this : r; }
    @Override public int setCharSequence(int a0, CharSequence a1, java.nio.charset.Charset a2) { return buf.setCharSequence(a0, a1, a2); }
    @Override public boolean readBoolean() { return buf.readBoolean(); }
    @Override public byte readByte() { return buf.readByte(); }
    @Override public short readUnsignedByte() { return buf.readUnsignedByte(); }
    @Override public short readShort() { return buf.readShort(); }
    @Override public short readShortLE() { return buf.readShortLE(); }
    @Override public int readUnsignedShort() { return buf.readUnsignedShort(); }
    @Override public int readUnsignedShortLE() { return buf.readUnsignedShortLE(); }
    @Override public int readMedium() { return buf.readMedium(); }
    @Override public int readMediumLE() { return buf.readMediumLE(); }
    @Override public int readUnsignedMedium() { return buf.readUnsignedMedium(); }
    @Override public int readUnsignedMediumLE() { return buf.readUnsignedMediumLE(); }
    @Override public int readInt() { return buf.readInt(); }
    @Override public int readIntLE() { return buf.readIntLE(); }
    @Override public long readUnsignedInt() { return buf.readUnsignedInt(); }
    @Override public long readUnsignedIntLE() { return buf.readUnsignedIntLE(); }
    @Override public long readLong() { return buf.readLong(); }
    @Override public long readLongLE() { return buf.readLongLE(); }
    @Override public char readChar() { return buf.readChar(); }
    @Override public float readFloat() { return buf.readFloat(); }
    @Override public double readDouble() { return buf.readDouble(); }
    @Override public ByteBuf readBytes(int a0) { ByteBuf r = buf.readBytes(a0); return r == buf ? this : r; }
    @Override public ByteBuf readSlice(int a0) { ByteBuf r = buf.readSlice(a0); return r == buf ? this : r; }
    @Override public ByteBuf readRetainedSlice(int a0) { ByteBuf r = buf.readRetainedSlice(a0); return r == buf ? this : r; }
    @Override public ByteBuf readBytes(ByteBuf a0) { ByteBuf r = buf.readBytes(a0); return r == buf ? this : r; }
    @Override public ByteBuf readBytes(ByteBuf a0, int a1) { ByteBuf r = buf.readBytes(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf readBytes(ByteBuf a0, int a1, int a2) { ByteBuf r = buf.readBytes(a0, a1, a2); return r == buf ? this : r; }
    @Override public ByteBuf readBytes(byte[] a0) { ByteBuf r = buf.readBytes(a0); return r == buf ? this : r; }
    @Override public ByteBuf readBytes(byte[] a0, int a1, int a2) { ByteBuf r = buf.readBytes(a0, a1, a2); return r == buf ? this : r; }
    @Override public ByteBuf readBytes(java.nio.ByteBuffer a0) { ByteBuf r = buf.readBytes(a0); return r == buf ? this : r; }
    @Override public ByteBuf readBytes(java.io.OutputStream a0, int a1) throws java.io.IOException { ByteBuf r = buf.readBytes(a0, a1); return r == buf ? this : r; }
    @Override public int readBytes(java.nio.channels.GatheringByteChannel a0, int a1) throws java.io.IOException { return buf.readBytes(a0, a1); }
    @Override public CharSequence readCharSequence(int a0, java.nio.charset.Charset a1) { return buf.readCharSequence(a0, a1); }
    @Override public int readBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException { return buf.readBytes(a0, a1, a2); }
    @Override public ByteBuf skipBytes(int a0) { ByteBuf r = buf.skipBytes(a0); return r == buf ? this : r; }
    @Override public ByteBuf writeBoolean(boolean a0) { ByteBuf r = buf.writeBoolean(a0); return r == buf ? this : r; }
    @Override public ByteBuf writeByte(int a0) { ByteBuf r = buf.writeByte(a0); return r == buf ? this : r; }
    @Override public ByteBuf writeShort(int a0) { ByteBuf r = buf.writeShort(a0); return r == buf ? this : r; }
    @Override public ByteBuf writeShortLE(int a0) { ByteBuf r = buf.writeShortLE(a0); return r == buf ? this : r; }
    @Override public ByteBuf writeMedium(int a0) { ByteBuf r = buf.writeMedium(a0); return r == buf ? this : r; }
    @Override public ByteBuf writeMediumLE(int a0) { ByteBuf r = buf.writeMediumLE(a0); return r == buf ? this : r; }
    @Override public ByteBuf writeInt(int a0) { ByteBuf r = buf.writeInt(a0); return r == buf ? this : r; }
    @Override public ByteBuf writeIntLE(int a0) { ByteBuf r = buf.writeIntLE(a0); return r == buf ? this : r; }
    @Override public ByteBuf writeLong(long a0) { ByteBuf r = buf.writeLong(a0); return r == buf ? this : r; }
    @Override public ByteBuf writeLongLE(long a0) { ByteBuf r = buf.writeLongLE(a0); return r == buf ? this : r; }
    @Override public ByteBuf writeChar(int a0) { ByteBuf r = buf.writeChar(a0); return r == buf ? this : r; }
    @Override public ByteBuf writeFloat(float a0) { ByteBuf r = buf.writeFloat(a0); return r == buf ? this : r; }
    @Override public ByteBuf writeDouble(double a0) { ByteBuf r = buf.writeDouble(a0); return r == buf ? this : r; }
    @Override public ByteBuf writeBytes(ByteBuf a0) { ByteBuf r = buf.writeBytes(a0); return r == buf ? this : r; }
    @Override public ByteBuf writeBytes(ByteBuf a0, int a1) { ByteBuf r = buf.writeBytes(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf writeBytes(ByteBuf a0, int a1, int a2) { ByteBuf r = buf.writeBytes(a0, a1, a2); return r == buf ? this : r; }
    @Override public ByteBuf writeBytes(byte[] a0) { ByteBuf r = buf.writeBytes(a0); return r == buf ? this : r; }
    @Override public ByteBuf writeBytes(byte[] a0, int a1, int a2) { ByteBuf r = buf.writeBytes(a0, a1, a2); return r == buf ? this : r; }
    @Override public ByteBuf writeBytes(java.nio.ByteBuffer a0) { ByteBuf r = buf.writeBytes(a0); return r == buf ? this : r; }
    @Override public int writeBytes(java.io.InputStream a0, int a1) throws java.io.IOException { return buf.writeBytes(a0, a1); }
    @Override public int writeBytes(java.nio.channels.ScatteringByteChannel a0, int a1) throws java.io.IOException { return buf.writeBytes(a0, a1); }
    @Override public int writeBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException { return buf.writeBytes(a0, a1, a2); }
    @Override public ByteBuf writeZero(int a0) { ByteBuf r = buf.writeZero(a0); return r == buf ? this : r; }
    @Override public int writeCharSequence(CharSequence a0, java.nio.charset.Charset a1) { return buf.writeCharSequence(a0, a1); }
    @Override public int indexOf(int a0, int a1, byte a2) { return buf.indexOf(a0, a1, a2); }
    @Override public int bytesBefore(byte a0) { return buf.bytesBefore(a0); }
    @Override public int bytesBefore(int a0, byte a1) { return buf.bytesBefore(a0, a1); }
    @Override public int bytesBefore(int a0, int a1, byte a2) { return buf.bytesBefore(a0, a1, a2); }
    @Override public int forEachByte(io.netty.util.ByteProcessor a0) { return buf.forEachByte(a0); }
    @Override public int forEachByte(int a0, int a1, io.netty.util.ByteProcessor a2) { return buf.forEachByte(a0, a1, a2); }
    @Override public int forEachByteDesc(io.netty.util.ByteProcessor a0) { return buf.forEachByteDesc(a0); }
    @Override public int forEachByteDesc(int a0, int a1, io.netty.util.ByteProcessor a2) { return buf.forEachByteDesc(a0, a1, a2); }
    @Override public ByteBuf copy() { ByteBuf r = buf.copy(); return r == buf ? this : r; }
    @Override public ByteBuf copy(int a0, int a1) { ByteBuf r = buf.copy(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf slice() { ByteBuf r = buf.slice(); return r == buf ? this : r; }
    @Override public ByteBuf retainedSlice() { ByteBuf r = buf.retainedSlice(); return r == buf ? this : r; }
    @Override public ByteBuf slice(int a0, int a1) { ByteBuf r = buf.slice(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf retainedSlice(int a0, int a1) { ByteBuf r = buf.retainedSlice(a0, a1); return r == buf ? this : r; }
    @Override public ByteBuf duplicate() { ByteBuf r = buf.duplicate(); return r == buf ? this : r; }
    @Override public ByteBuf retainedDuplicate() { ByteBuf r = buf.retainedDuplicate(); return r == buf ? this : r; }
    @Override public int nioBufferCount() { return buf.nioBufferCount(); }
    @Override public java.nio.ByteBuffer nioBuffer() { return buf.nioBuffer(); }
    @Override public java.nio.ByteBuffer nioBuffer(int a0, int a1) { return buf.nioBuffer(a0, a1); }
    @Override public java.nio.ByteBuffer internalNioBuffer(int a0, int a1) { return buf.internalNioBuffer(a0, a1); }
    @Override public java.nio.ByteBuffer[] nioBuffers() { return buf.nioBuffers(); }
    @Override public java.nio.ByteBuffer[] nioBuffers(int a0, int a1) { return buf.nioBuffers(a0, a1); }
    @Override public boolean hasArray() { return buf.hasArray(); }
    @Override public byte[] array() { return buf.array(); }
    @Override public int arrayOffset() { return buf.arrayOffset(); }
    @Override public boolean hasMemoryAddress() { return buf.hasMemoryAddress(); }
    @Override public long memoryAddress() { return buf.memoryAddress(); }
    @Override public String toString(java.nio.charset.Charset a0) { return buf.toString(a0); }
    @Override public String toString(int a0, int a1, java.nio.charset.Charset a2) { return buf.toString(a0, a1, a2); }
    @Override public int hashCode() { return buf.hashCode(); }
    @Override public boolean equals(Object a0) { return buf.equals(a0); }
    @Override public int compareTo(ByteBuf a0) { return buf.compareTo(a0); }
    @Override public String toString() { return buf.toString(); }
    @Override public ByteBuf retain(int a0) { ByteBuf r = buf.retain(a0); return r == buf ? this : r; }
    @Override public ByteBuf retain() { ByteBuf r = buf.retain(); return r == buf ? this : r; }
    @Override public ByteBuf touch() { ByteBuf r = buf.touch(); return r == buf ? this : r; }
    @Override public ByteBuf touch(Object a0) { ByteBuf r = buf.touch(a0); return r == buf ? this : r; }
    @Override public int refCnt() { return buf.refCnt(); }
    @Override public boolean release() { return buf.release(); }
    @Override public boolean release(int a0) { return buf.release(a0); }
}
