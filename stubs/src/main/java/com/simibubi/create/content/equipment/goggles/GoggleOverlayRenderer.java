// Stand-in for Create's GoggleOverlayRenderer: only what this project calls.
package com.simibubi.create.content.equipment.goggles;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class GoggleOverlayRenderer {
    public static BlockPos proxiedOverlayPosition(Level level, BlockPos pos) {
        return pos;
    }
}