// Stand-in for net.minecraft.nbt.FloatTag: only what this project calls.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float data;

    FloatTag(float data) {
        this.data = data;
    }

    /** valueOf */
    public static FloatTag m_128566_(float data) {
        return new FloatTag(data);
    }

    @Override
    public byte m_7060_() {
        return 5;
    }

    @Override
    public FloatTag m_6426_() {
        return this;
    }

    @Override
    public long m_7046_() {
        return (long) data;
    }

    @Override
    public int m_7047_() {
        // The cast truncates toward zero: -1.5f gives -1, where Minecraft floors to -2.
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
        return o instanceof FloatTag other && other.data == data;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(data);
    }

    @Override
    public String toString() {
        return data + "f";
    }
}
