/*
 * Binds the cushion storage and color logic of SeatWithCushionBlockEntity to the chair
 * block-entity type, and adds no behavior of its own.
 */
package com.wellevo.linggango.cozyhome.block.custom.seatable.chairs;

import com.wellevo.linggango.cozyhome.block.custom.seatable.SeatWithCushionBlockEntity;
import com.wellevo.linggango.cozyhome.block.util.ModBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ChairBlockEntity extends SeatWithCushionBlockEntity {
    public ChairBlockEntity(BlockPos pPos, BlockState pBlockState) {
        super(ModBlockEntityTypes.CHAIR_BLOCK_ENTITY, pPos, pBlockState);
    }
}
