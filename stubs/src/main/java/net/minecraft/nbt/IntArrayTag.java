// Stand-in for net.minecraft.nbt.IntArrayTag: only what this project calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;

/**
 * add and remove fall back to AbstractList and throw here, whereas Minecraft's int array tag
 * supports both.
 */
public class IntArrayTag extends CollectionTag<IntTag> {
    /** TYPE: the reader (its anonymous class IntArrayTag$1 is a mixin target). */
    public static final TagType<IntArrayTag> f_128599_ = new TagType<IntArrayTag>() {
        @Override
        public IntArrayTag m_7300_(DataInput in, int depth, NbtAccounter accounter) throws IOException {
            accounter.m_128926_(24L);
            int count = in.readInt();
            accounter.m_128926_((long) Integer.BYTES * count);
            int[] data = new int[count];
            for (int i = 0; i < count; ++i) data[i] = in.readInt();
            return new IntArrayTag(data);
        }
    };

    private int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    /** getAsXArray */
    public int[] m_128648_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return 11;
    }

    @Override
    public byte m_7264_() {
        return 3;
    }

    @Override
    public IntArrayTag m_6426_() {
        return new IntArrayTag(Arrays.copyOf(data, data.length));
    }

    @Override
    public int size() {
        return data.length;
    }

    @Override
    public IntTag get(int index) {
        return new IntTag(data[index]);
    }

    @Override
    public IntTag set(int index, IntTag tag) {
        int old = data[index];
        data[index] = (int) tag.m_7046_();
        return new IntTag(old);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag other && Arrays.equals(other.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
