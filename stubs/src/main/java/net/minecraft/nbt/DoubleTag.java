// Stand-in for net.minecraft.nbt.DoubleTag: only what this project calls.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double data;

    DoubleTag(double data) {
        this.data = data;
    }

    /** valueOf */
    public static DoubleTag m_128500_(double data) {
        return new DoubleTag(data);
    }

    @Override
    public byte m_7060_() {
        return 6;
    }

    @Override
    public DoubleTag m_6426_() {
        return this;
    }

    @Override
    public long m_7046_() {
        return (long) data;
    }

    @Override
    public int m_7047_() {
        // The cast truncates toward zero: -1.5 gives -1, where Minecraft floors to -2.
        return (int) data;
    }

    @Override
    public double m_7061_() {
        return data;
    }

    @Override
    public float m_7057_() {
        return (float) data;
    }

    @Override
    public Number m_8103_() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DoubleTag other && other.data == data;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(data);
    }

    @Override
    public String toString() {
        return data + "d";
    }
}
