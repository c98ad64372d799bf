package com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.sink;

import com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.AbstractWaterHoldingBlockEntity;
import com.wellevo.linggango.cozyhome.block.util.ModBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Sink block entity; pouring, timing and saving come from the base class, only its type differs.
 */
public class SinkBlockEntity extends AbstractWaterHoldingBlockEntity {
    public SinkBlockEntity(BlockPos pos, BlockState state) {
        // SINK_BLOCK_ENTITY is built for ModBlocks.SINKS, so any block that creates this entity
        // belongs in that list.
        super(ModBlockEntityTypes.SINK_BLOCK_ENTITY, pos, state);
    }
}
