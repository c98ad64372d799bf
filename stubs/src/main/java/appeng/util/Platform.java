// Stand-in for AE2's Platform: only what this project calls.
package appeng.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class Platform {
    private Platform() {}

    /** The block entity at the position when its chunk ticks, else null. */
    public static BlockEntity getTickingBlockEntity(Level level, BlockPos pos) {
        return level == null ? null : level.m_7702_(pos);
    }
}
