// Stand-in for net.minecraft.world.Containers: only what this project calls.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class Containers {
    /**
     * Drops nothing here; Minecraft spawns every stack of the container at pos.
     */
    public static void m_19002_(Level level, BlockPos pos, Container container) {
    }
    /** dropItemStack: spawns the stack as an item entity */
    public static void m_18992_(Level level, double x, double y, double z, net.minecraft.world.item.ItemStack stack) {
        if (stack.m_41619_()) return;
        level.m_7967_(new net.minecraft.world.entity.item.ItemEntity(level, x, y, z, stack));
    }
}
