// Stand-in for net.minecraft.network.FriendlyByteBuf: only what this project calls.
package net.minecraft.network;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;

/**
 * A real growable byte buffer (big-endian, as netty's), with Minecraft's encodings: VarInts, UTF-8 strings
 * with a VarInt length, BlockPos packed in a long, UUIDs as two longs, NBT in the binary format.
 * Reading past the written bytes throws IndexOutOfBoundsException. Item stacks are not serialized:
 * writeItem stores the stack in this buffer and readItem hands that same stack back.
 */
public class FriendlyByteBuf {
    private byte[] data;
    private int readerIndex;
    private int writerIndex;
    private final List<ItemStack> items = new ArrayList<>();

    public FriendlyByteBuf() {
        this.data = new byte[64];
    }

    public interface Writer<T> extends BiConsumer<FriendlyByteBuf, T> {
    }

    public interface Reader<T> extends Function<FriendlyByteBuf, T> {
    }

    // ---- raw bytes ----

    private void ensure(int more) {
        if (writerIndex + more > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + more));
    }

    private int take(int count) {
        if (count < 0 || readerIndex + count > writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + count + ") exceeds writerIndex(" + writerIndex + ")");
        }
        int at = readerIndex;
        readerIndex += count;
        return at;
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public FriendlyByteBuf writeByte(int value) {
        ensure(1);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        return data[take(1)];
    }

    public short readUnsignedByte() {
        return (short) (readByte() & 0xFF);
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    private FriendlyByteBuf writeShortRaw(int value) {
        writeByte(value >> 8);
        return writeByte(value);
    }

    private short readShortRaw() {
        int at = take(2);
        return (short) ((data[at] & 0xFF) << 8 | data[at + 1] & 0xFF);
    }

    public FriendlyByteBuf writeInt(int value) {
        ensure(4);
        for (int shift = 24; shift >= 0; shift -= 8) data[writerIndex++] = (byte) (value >> shift);
        return this;
    }

    public int readInt() {
        int at = take(4);
        int value = 0;
        for (int i = 0; i < 4; i++) value = value << 8 | data[at + i] & 0xFF;
        return value;
    }

    public FriendlyByteBuf writeLong(long value) {
        ensure(8);
        for (int shift = 56; shift >= 0; shift -= 8) data[writerIndex++] = (byte) (value >> shift);
        return this;
    }

    public long readLong() {
        int at = take(8);
        long value = 0;
        for (int i = 0; i < 8; i++) value = value << 8 | data[at + i] & 0xFFL;
        return value;
    }

    public FriendlyByteBuf writeFloat(float value) {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public FriendlyByteBuf writeDouble(double value) {
        return writeLong(Double.doubleToLongBits(value));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    private FriendlyByteBuf writeRaw(byte[] bytes) {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    private byte[] readRaw(int count) {
        int at = take(count);
        return Arrays.copyOfRange(data, at, at + count);
    }

    // ---- VarInts ----

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        return m_130130_(value);
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 128) == 128);
        return value;
    }

    public int readVarInt() {
        return m_130242_();
    }

    // ---- arrays ----

    /** writeVarIntArray */
    public FriendlyByteBuf m_130089_(int[] array) {
        m_130130_(array.length);
        for (int v : array) m_130130_(v);
        return this;
    }

    /** readVarIntArray */
    public int[] m_130100_() {
        return m_130116_(readableBytes());
    }

    /** readVarIntArray(maxLength) */
    public int[] m_130116_(int maxLength) {
        int length = m_130242_();
        // Minecraft throws netty's DecoderException here and in the matching size checks of
        // readLongArray, readByteArray and readUtf; this stub throws IllegalStateException, so
        // code that catches DecoderException will not catch these.
        if (length > maxLength) throw new IllegalStateException("VarIntArray with size " + length + " is bigger than allowed " + maxLength);
        int[] array = new int[length];
        for (int i = 0; i < length; i++) array[i] = m_130242_();
        return array;
    }

    /** writeLongArray */
    public FriendlyByteBuf m_130091_(long[] array) {
        m_130130_(array.length);
        for (long v : array) writeLong(v);
        return this;
    }

    /** readLongArray */
    public long[] m_178381_() {
        int length = m_130242_();
        if (length > readableBytes() / 8) throw new IllegalStateException("LongArray with size " + length + " is bigger than allowed " + readableBytes() / 8);
        long[] array = new long[length];
        for (int i = 0; i < length; i++) array[i] = readLong();
        return array;
    }

    /** writeByteArray */
    public FriendlyByteBuf m_130087_(byte[] array) {
        m_130130_(array.length);
        return writeRaw(array);
    }

    /** readByteArray */
    public byte[] m_130052_() {
        int length = m_130242_();
        if (length > readableBytes()) throw new IllegalStateException("ByteArray with size " + length + " is bigger than allowed " + readableBytes());
        return readRaw(length);
    }

    // ---- strings, ids, enums, uuids, positions ----

    /** writeUtf */
    public FriendlyByteBuf m_130070_(String value) {
        return m_130072_(value, 32767);
    }

    /** writeUtf(value, maxLength) */
    public FriendlyByteBuf m_130072_(String value, int maxLength) {
        // Minecraft throws netty's EncoderException for an overlong string; this stub throws
        // IllegalArgumentException.
        if (value.length() > maxLength) throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        return writeRaw(bytes);
    }

    /** readUtf */
    public String m_130277_() {
        return m_130136_(32767);
    }

    /** readUtf(maxLength) */
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        if (length < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        String value = new String(readRaw(length), StandardCharsets.UTF_8);
        if (value.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        return value;
    }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    /** readResourceLocation */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(32767));
    }

    /** writeEnum: its ordinal as a VarInt. */
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        return writeLong(uuid.getLeastSignificantBits());
    }

    /** readUUID */
    public UUID m_130259_() {
        return new UUID(readLong(), readLong());
    }

    /** writeBlockPos: packed into one long as in Minecraft. */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        long packed = ((long) pos.m_123341_() & 0x3FFFFFFL) << 38 | ((long) pos.m_123343_() & 0x3FFFFFFL) << 12 | (long) pos.m_123342_() & 0xFFFL;
        return writeLong(packed);
    }

    /** readBlockPos */
    public BlockPos m_130135_() {
        long packed = readLong();
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    // ---- collections ----

    /** writeCollection */
    public <T> void m_236828_(Collection<T> collection, Writer<T> writer) {
        m_130130_(collection.size());
        for (T t : collection) writer.accept(this, t);
    }

    /** readList */
    public <T> List<T> m_236845_(Reader<T> reader) {
        int size = m_130242_();
        List<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(reader.apply(this));
        return list;
    }

    /** writeMap */
    public <K, V> void m_236831_(Map<K, V> map, Writer<K> keyWriter, Writer<V> valueWriter) {
        m_130130_(map.size());
        map.forEach((k, v) -> {
            keyWriter.accept(this, k);
            valueWriter.accept(this, v);
        });
    }

    /** readMap */
    public <K, V, M extends Map<K, V>> M m_236841_(IntFunction<M> mapFactory, Reader<K> keyReader, Reader<V> valueReader) {
        int size = m_130242_();
        M map = mapFactory.apply(size);
        for (int i = 0; i < size; i++) {
            K k = keyReader.apply(this);
            map.put(k, valueReader.apply(this));
        }
        return map;
    }

    // ---- items ----

    /** writeItem: the stack is kept by this buffer (not serialized); its index is written. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        items.add(stack);
        return m_130130_(items.size() - 1);
    }

    /** readItem: the stack written at this point by writeItem. */
    public ItemStack m_130267_() {
        int index = m_130242_();
        if (index < 0 || index >= items.size()) throw new IllegalStateException("No item stack written at index " + index);
        return items.get(index);
    }

    // ---- NBT (binary format, as NbtIo) ----

    /** writeNbt: null writes an end tag. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) return writeByte(0);
        writeByte(Tag.TAG_COMPOUND);
        writeShortRaw(0);
        writeTag(tag);
        return this;
    }

    /** readNbt: null when an end tag was written. */
    public CompoundTag m_130260_() {
        // Minecraft's readNbt caps a read at 2097152 bytes through an NbtAccounter; this stub has
        // no byte quota, only the depth check in readTag and the bounds in readCount, and a
        // non-compound root gives IllegalStateException.
        byte type = readByte();
        if (type == 0) return null;
        readRaw(readShortRaw() & 0xFFFF);
        Tag tag = readTag(type, 0);
        if (!(tag instanceof CompoundTag compound)) throw new IllegalStateException("Root tag must be a named compound tag");
        return compound;
    }

    private void writeName(String name) {
        // Writes standard UTF-8, while Minecraft's NBT uses DataOutput.writeUTF's modified UTF-8,
        // which encodes NUL as two bytes and a character outside the Basic Multilingual Plane as
        // two three-byte surrogates, so such strings differ on the wire; a name over 65535 bytes
        // also has its length cut to 16 bits here, where writeUTF throws.
        byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
        writeShortRaw(bytes.length);
        writeRaw(bytes);
    }

    private String readName() {
        return new String(readRaw(readShortRaw() & 0xFFFF), StandardCharsets.UTF_8);
    }

    private void writeTag(Tag tag) {
        switch (tag.m_7060_()) {
            case Tag.TAG_BYTE -> writeByte(((NumericTag) tag).m_7063_());
            case Tag.TAG_SHORT -> writeShortRaw(((NumericTag) tag).m_7053_());
            case Tag.TAG_INT -> writeInt(((NumericTag) tag).m_7047_());
            case Tag.TAG_LONG -> writeLong(((NumericTag) tag).m_7046_());
            case Tag.TAG_FLOAT -> writeFloat(((NumericTag) tag).m_7057_());
            case Tag.TAG_DOUBLE -> writeDouble(((NumericTag) tag).m_7061_());
            case Tag.TAG_BYTE_ARRAY -> {
                byte[] a = ((ByteArrayTag) tag).m_128227_();
                writeInt(a.length);
                writeRaw(a);
            }
            case Tag.TAG_STRING -> writeName(tag.m_7916_());
            case Tag.TAG_LIST -> {
                ListTag list = (ListTag) tag;
                writeByte(list.isEmpty() ? 0 : list.m_7264_());
                writeInt(list.size());
                for (Tag t : list) writeTag(t);
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = (CompoundTag) tag;
                for (String key : compound.m_128431_()) {
                    Tag t = compound.m_128423_(key);
                    // For an EndTag value this writes type 0 and then the key, and readTag ends
                    // the compound at that 0, leaving the key bytes to be read as whatever
                    // follows; Minecraft writes the 0 alone.
                    writeByte(t.m_7060_());
                    writeName(key);
                    writeTag(t);
                }
                writeByte(0);
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] a = ((IntArrayTag) tag).m_128648_();
                writeInt(a.length);
                for (int v : a) writeInt(v);
            }
            case Tag.TAG_LONG_ARRAY -> {
                long[] a = ((LongArrayTag) tag).m_128851_();
                writeInt(a.length);
                for (long v : a) writeLong(v);
            }
            default -> {
            }
        }
    }

    private Tag readTag(byte type, int depth) {
        if (depth > 512) throw new IllegalStateException("Tried to read NBT tag with too high complexity, depth > 512");
        switch (type) {
            case Tag.TAG_END:
                return EndTag.INSTANCE;
            case Tag.TAG_BYTE:
                return ByteTag.m_128266_(readByte());
            case Tag.TAG_SHORT:
                return ShortTag.m_129258_(readShortRaw());
            case Tag.TAG_INT:
                return IntTag.m_128679_(readInt());
            case Tag.TAG_LONG:
                return LongTag.m_128882_(readLong());
            case Tag.TAG_FLOAT:
                return FloatTag.m_128566_(readFloat());
            case Tag.TAG_DOUBLE:
                return DoubleTag.m_128500_(readDouble());
            case Tag.TAG_BYTE_ARRAY: {
                return new ByteArrayTag(readRaw(readCount(1)));
            }
            case Tag.TAG_STRING:
                return StringTag.m_129297_(readName());
            case Tag.TAG_LIST: {
                // With element type 0 and a nonzero size, each read gives an EndTag that
                // ListTag.add rejects with UnsupportedOperationException; Minecraft refuses such a
                // list before reading any element, with a RuntimeException.
                byte element = readByte();
                int size = readCount(1);
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readTag(element, depth + 1));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                byte t;
                while ((t = readByte()) != 0) {
                    String key = readName();
                    compound.m_128365_(key, readTag(t, depth + 1));
                }
                return compound;
            }
            case Tag.TAG_INT_ARRAY: {
                int[] a = new int[readCount(4)];
                for (int i = 0; i < a.length; i++) a[i] = readInt();
                return new IntArrayTag(a);
            }
            case Tag.TAG_LONG_ARRAY: {
                long[] a = new long[readCount(8)];
                for (int i = 0; i < a.length; i++) a[i] = readLong();
                return new LongArrayTag(a);
            }
            default:
                throw new IllegalStateException("Invalid tag id: " + type);
        }
    }

    private int readCount(int elementSize) {
        int count = readInt();
        // Checks the count against the unread bytes, so an int array claiming 3 elements needs 12
        // left; Minecraft instead charges each array to its NbtAccounter and fails when the stream
        // runs out.
        if (count < 0 || (long) count * elementSize > readableBytes()) throw new IndexOutOfBoundsException("Invalid NBT length " + count);
        return count;
    }
}
