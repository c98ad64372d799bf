// Stand-in for net.minecraft.nbt.ShortTag: only what this project calls.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private final short data;

    ShortTag(short data) {
        this.data = data;
    }

    /** valueOf */
    public static ShortTag m_129258_(short data) {
        return new ShortTag(data);
    }

    @Override
    public byte m_7060_() {
        return 2;
    }

    @Override
    public ShortTag m_6426_() {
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
        return o instanceof ShortTag other && other.data == data;
    }

    @Override
    public int hashCode() {
        // Hashes the value as a double; Minecraft's ShortTag hash is the short value itself.
        return Double.hashCode(data);
    }

    @Override
    public String toString() {
        return data + "s";
    }
}
