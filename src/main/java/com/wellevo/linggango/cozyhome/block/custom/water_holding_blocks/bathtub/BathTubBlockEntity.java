/*
 * Bathtub block entity that reuses all of the shared liquid-holding tick, pouring and save logic
 * and only fixes its block entity type.
 */
package com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.bathtub;

import com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.AbstractWaterHoldingBlockEntity;
import com.wellevo.linggango.cozyhome.block.util.ModBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BathTubBlockEntity extends AbstractWaterHoldingBlockEntity {

    public BathTubBlockEntity(BlockPos blockPos, BlockState blockState) {
        // Binds instances to BATHTUB_BLOCK_ENTITY so that the shared tick and storage apply to
        // bathtubs.
        super(ModBlockEntityTypes.BATHTUB_BLOCK_ENTITY, blockPos, blockState);
    }
}
