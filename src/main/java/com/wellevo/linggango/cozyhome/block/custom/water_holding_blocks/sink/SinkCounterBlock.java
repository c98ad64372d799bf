/*
 * A concrete sink: tap, liquid and placement behaviour all come from AbstractSinkBlock, and this
 * class only supplies the block entity.
 */
package com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.sink;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A counter with a sink set into its top.
 */
public class SinkCounterBlock extends AbstractSinkBlock {
    public SinkCounterBlock(BlockBehaviour.Properties settings) {
        super(settings);
    }

    /**
     * Each sink gets its own SinkBlockEntity, which the parent's ticker hands to the shared
     * water-holding tick.
     */
    @Override
    public @Nullable BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SinkBlockEntity(pos, state);
    }
}
