// Stand-in for net.minecraft.advancements.critereon.ItemUsedOnLocationTrigger: only what this project calls.
package net.minecraft.advancements.critereon;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class ItemUsedOnLocationTrigger {
    /** trigger */
    public void m_285767_(ServerPlayer player, BlockPos pos, ItemStack stack) {
    }
}
