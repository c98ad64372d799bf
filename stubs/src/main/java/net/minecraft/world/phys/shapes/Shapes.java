// Stand-in for net.minecraft.world.phys.shapes.Shapes: only what this project calls.
package net.minecraft.world.phys.shapes;

/**
 * Every method ignores its arguments and returns a blank shape, where Minecraft computes the real
 * geometry.
 */
public class Shapes {
    /** or */
    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... others) {
        return new VoxelShape();
    }

    /** join */
    public static VoxelShape m_83148_(VoxelShape a, VoxelShape b, BooleanOp op) {
        return new VoxelShape();
    }


    private static final VoxelShape EMPTY = new VoxelShape();
    private static final VoxelShape BLOCK = new VoxelShape();
    /** empty */
    public static VoxelShape m_83040_() {
        return EMPTY;
    }
    /** block */
    public static VoxelShape m_83144_() {
        return BLOCK;
    }
    /** box */
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape();
    }
    /** or */
    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) {
        return new VoxelShape();
    }
}
