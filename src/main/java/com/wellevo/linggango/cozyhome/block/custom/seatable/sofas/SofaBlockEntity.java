package com.wellevo.linggango.cozyhome.block.custom.seatable.sofas;

import com.wellevo.linggango.cozyhome.block.custom.seatable.SeatWithCushionBlockEntity;
import com.wellevo.linggango.cozyhome.block.util.ModBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Sofa seat bound to the sofa block entity type; cushion storage and colour come from the base
 * class, so the paint brush can paint it.
 */
public class SofaBlockEntity extends SeatWithCushionBlockEntity {
    public SofaBlockEntity(BlockPos pos, BlockState state) {
        // Only the block entity type passed up differs from SeatWithCushionBlockEntity; everything
        // else is inherited.
        super(ModBlockEntityTypes.SOFA_BLOCK_ENTITY, pos, state);
    }
}
