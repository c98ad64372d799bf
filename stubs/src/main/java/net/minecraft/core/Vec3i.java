// Stand-in for net.minecraft.core.Vec3i: only what this project calls.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    private int x;
    private int y;
    private int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    protected void setXYZ(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public int compareTo(Vec3i o) {
        return y != o.y ? Integer.compare(y, o.y) : z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x);
    }

    /**
     * Gives [1, 2, 3] for (1, 2, 3), where Minecraft's toString gives the class name followed by
     * {x=1, y=2, z=3}.
     */
    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }

    /** distSqr */
    public double m_123331_(Vec3i other) {
        double dx = m_123341_() - other.m_123341_();
        double dy = m_123342_() - other.m_123342_();
        double dz = m_123343_() - other.m_123343_();
        return dx * dx + dy * dy + dz * dz;
    }
    /** distManhattan */
    public int m_123333_(Vec3i other) {
        return Math.abs(other.x - x) + Math.abs(other.y - y) + Math.abs(other.z - z);
    }
}
