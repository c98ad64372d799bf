// Stand-in for net.minecraft.nbt.ByteTag: only what this project calls.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte data;

    ByteTag(byte data) {
        this.data = data;
    }

    /** valueOf */
    public static ByteTag m_128266_(byte data) {
        // Allocates a new tag on each call, whereas Minecraft hands out cached instances, so
        // compare with equals, not ==.
        return new ByteTag(data);
    }

    /** valueOf(boolean) */
    public static ByteTag m_128273_(boolean value) {
        return new ByteTag((byte) (value ? 1 : 0));
    }

    @Override
    public byte m_7060_() {
        return 1;
    }

    @Override
    public ByteTag m_6426_() {
        return this;
    }

    @Override
    public long m_7046_() {
        return (long) data;
    }

    @Override
    public int m_7047_() {
        return (int) data;
    }

    @Override
    public double m_7061_() {
        return data;
    }

    @Override
    public float m_7057_() {
        return data;
    }

    @Override
    public Number m_8103_() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteTag other && other.data == data;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(data);
    }

    @Override
    public String toString() {
        return data + "b";
    }
}
