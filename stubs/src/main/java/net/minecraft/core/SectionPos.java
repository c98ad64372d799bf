// Stand-in for net.minecraft.core.SectionPos: only what this project calls.
package net.minecraft.core;

public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** minBlockX */
    public int m_123229_() {
        return m_123341_() << 4;
    }

    /** minBlockY */
    public int m_123234_() {
        return m_123342_() << 4;
    }

    /** minBlockZ */
    public int m_123239_() {
        return m_123343_() << 4;
    }
}
