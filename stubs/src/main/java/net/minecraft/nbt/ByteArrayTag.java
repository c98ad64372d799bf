// Stand-in for net.minecraft.nbt.ByteArrayTag: only what this project calls.
package net.minecraft.nbt;

import java.util.Arrays;

/**
 * Prints as [1b,2b] through CollectionTag's toString, not in Minecraft's [B;1B,2B] form.
 */
public class ByteArrayTag extends CollectionTag<ByteTag> {
    private byte[] data;

    public ByteArrayTag(byte[] data) {
        this.data = data;
    }

    /** getAsXArray */
    public byte[] m_128227_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return 7;
    }

    @Override
    public byte m_7264_() {
        return 1;
    }

    @Override
    public ByteArrayTag m_6426_() {
        return new ByteArrayTag(Arrays.copyOf(data, data.length));
    }

    @Override
    public int size() {
        return data.length;
    }

    @Override
    public ByteTag get(int index) {
        return new ByteTag(data[index]);
    }

    @Override
    public ByteTag set(int index, ByteTag tag) {
        byte old = data[index];
        data[index] = (byte) tag.m_7046_();
        return new ByteTag(old);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteArrayTag other && Arrays.equals(other.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
