/*
 * A kitchen multiblock is cast to this interface, so KitchenBridges can read the member blocks and
 * check for cutting boards and cooking pots.
 */
package com.wellevo.linggango.linggango_tweaks.kitchen;

import java.util.List;
import java.util.Set;

import net.blay09.mods.cookingforblockheads.api.capability.IKitchenItemProvider;
import net.minecraft.world.level.block.Block;

import vectorwing.farmersdelight.common.block.CookingPotBlock;
import vectorwing.farmersdelight.common.block.CuttingBoardBlock;
import vectorwing.farmersdelight.common.block.SkilletBlock;

/**
 * Exposes a CfBH kitchen's member blocks and item providers.
 */
public interface KitchenMembers {

    Set<Block> linggango$members();

    /** The kitchen's item providers. */
    List<IKitchenItemProvider> linggango$providers();

    /**
     * True for the three Farmer's Delight station blocks: cutting board, cooking pot and skillet.
     */
    static boolean isTool(Block block) {
        return block instanceof CuttingBoardBlock || block instanceof CookingPotBlock || block instanceof SkilletBlock;
    }
}
