// Stand-in for net.minecraft.world.phys.shapes.VoxelShape: only what this project calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    /** move */
    public VoxelShape m_83216_(double x, double y, double z) {
        return this;
    }
    /**
     * Every stub shape counts as empty, even the full block from Shapes.
     */
    public boolean m_83281_() {
        return true;
    }

    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        return null;
    }
}
