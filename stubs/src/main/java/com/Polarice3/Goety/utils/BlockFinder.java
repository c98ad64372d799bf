// Stand-in for com.Polarice3.Goety.utils.BlockFinder: only what this project calls.
package com.Polarice3.Goety.utils;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.Entity;
import net.minecraft.core.BlockPos;

public class BlockFinder {

    public static BlockPos SummonRadius(BlockPos pos, Entity entity, Level level) {
        return pos;
    }
}
