// Stand-in for net.minecraft.world.level.levelgen.structure.BoundingBox: only what this project calls.
package net.minecraft.world.level.levelgen.structure;

/**
 * Centre is (min+max)/2 per axis, so a box 0..1 gives 0, where Minecraft takes min+(max-min+1)/2
 * and gives 1.
 */
public class BoundingBox {

    private final int minX;
    private final int minY;
    private final int minZ;
    private final int maxX;
    private final int maxY;
    private final int maxZ;
    public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }
    /** minX */
    public int m_162395_() {
        return minX;
    }
    /** minY */
    public int m_162396_() {
        return minY;
    }
    /** minZ */
    public int m_162398_() {
        return minZ;
    }
    /** maxX */
    public int m_162399_() {
        return maxX;
    }
    /** maxY */
    public int m_162400_() {
        return maxY;
    }
    /** maxZ */
    public int m_162401_() {
        return maxZ;
    }
    /** getCenter */
    public net.minecraft.core.BlockPos m_162394_() {
        return new net.minecraft.core.BlockPos((m_162395_() + m_162399_()) / 2, (m_162396_() + m_162400_()) / 2, (m_162398_() + m_162401_()) / 2);
    }
}
