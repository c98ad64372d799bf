// Stand-in for net.minecraft.nbt.LongTag: only what this project calls.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long data;

    LongTag(long data) {
        this.data = data;
    }

    /** valueOf */
    public static LongTag m_128882_(long data) {
        return new LongTag(data);
    }

    @Override
    public byte m_7060_() {
        return 4;
    }

    @Override
    public LongTag m_6426_() {
        return this;
    }

    @Override
    public long m_7046_() {
        return data;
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
        return o instanceof LongTag other && other.data == data;
    }

    @Override
    public int hashCode() {
        // Hashes the value as a double; Minecraft hashes the long as Long.hashCode does.
        return Double.hashCode(data);
    }

    @Override
    public String toString() {
        return data + "L";
    }
}
