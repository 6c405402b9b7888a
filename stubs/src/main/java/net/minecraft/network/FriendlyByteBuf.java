// Stand-in for Minecraft's FriendlyByteBuf (the host): a growable byte buffer with the game's encodings.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;

public class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public FriendlyByteBuf writeByte(int value) {
        if (writerIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        bytes[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("Not enough bytes in buffer");
        }
        return bytes[readerIndex++];
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
            if (shift >= 28) {
                throw new IllegalStateException("VarInt too big");
            }
        }
    }

    public FriendlyByteBuf writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            writeByte(value >>> shift);
        }
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (readByte() & 0xFF);
        }
        return value;
    }

    public FriendlyByteBuf writeFloat(float value) {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    /**
     * No length limit is checked here, while Minecraft's writeUtf throws for a string longer than
     * 32767 characters.
     */
    public FriendlyByteBuf writeUtf(String text) {
        byte[] utf = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(utf.length);
        for (byte b : utf) {
            writeByte(b);
        }
        return this;
    }

    public String readUtf() {
        int length = readVarInt();
        // Only the remaining bytes bound the length here, while Minecraft's readUtf also rejects
        // an encoded length above three times 32767 bytes and a decoded string above 32767
        // characters.
        if (length > readableBytes()) {
            throw new IndexOutOfBoundsException("String longer than the buffer");
        }
        String text = new String(bytes, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        return text;
    }

    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    public <K, V> void writeMap(Map<K, V> map, StreamEncoder<? super FriendlyByteBuf, K> keys,
                                StreamEncoder<? super FriendlyByteBuf, V> values) {
        writeVarInt(map.size());
        map.forEach((k, v) -> {
            keys.encode(this, k);
            values.encode(this, v);
        });
    }

    public <K, V> Map<K, V> readMap(StreamDecoder<? super FriendlyByteBuf, K> keys,
                                    StreamDecoder<? super FriendlyByteBuf, V> values) {
        int size = readVarInt();
        Map<K, V> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            K key = keys.decode(this);
            map.put(key, values.decode(this));
        }
        return map;
    }
}
