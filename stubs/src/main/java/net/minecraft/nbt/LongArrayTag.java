// Stand-in for net.minecraft.nbt.LongArrayTag: only what this project calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;

/**
 * add and remove fall back to AbstractList and throw here, whereas Minecraft's long array tag
 * supports both.
 */
public class LongArrayTag extends CollectionTag<LongTag> {
    /** TYPE: the reader (its anonymous class LongArrayTag$1 is a mixin target). */
    public static final TagType<LongArrayTag> f_128800_ = new TagType<LongArrayTag>() {
        @Override
        public LongArrayTag m_7300_(DataInput in, int depth, NbtAccounter accounter) throws IOException {
            accounter.m_128926_(24L);
            int count = in.readInt();
            accounter.m_128926_((long) Long.BYTES * count);
            long[] data = new long[count];
            for (int i = 0; i < count; ++i) data[i] = in.readLong();
            return new LongArrayTag(data);
        }
    };

    private long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    /** getAsXArray */
    public long[] m_128851_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return 12;
    }

    @Override
    public byte m_7264_() {
        return 4;
    }

    @Override
    public LongArrayTag m_6426_() {
        return new LongArrayTag(Arrays.copyOf(data, data.length));
    }

    @Override
    public int size() {
        return data.length;
    }

    @Override
    public LongTag get(int index) {
        return new LongTag(data[index]);
    }

    @Override
    public LongTag set(int index, LongTag tag) {
        long old = data[index];
        data[index] = tag.m_7046_();
        return new LongTag(old);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongArrayTag other && Arrays.equals(other.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
