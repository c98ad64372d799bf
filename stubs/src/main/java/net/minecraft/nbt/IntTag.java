// Stand-in for net.minecraft.nbt.IntTag: only what this project calls.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int data;

    IntTag(int data) {
        this.data = data;
    }

    /** valueOf */
    public static IntTag m_128679_(int data) {
        return new IntTag(data);
    }

    @Override
    public byte m_7060_() {
        return 3;
    }

    @Override
    public IntTag m_6426_() {
        return this;
    }

    @Override
    public long m_7046_() {
        return (long) data;
    }

    @Override
    public int m_7047_() {
        return data;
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
        return o instanceof IntTag other && other.data == data;
    }

    @Override
    public int hashCode() {
        // Hashes the value as a double; Minecraft's IntTag hash is the int itself.
        return Double.hashCode(data);
    }

    @Override
    public String toString() {
        return data + "";
    }
}
