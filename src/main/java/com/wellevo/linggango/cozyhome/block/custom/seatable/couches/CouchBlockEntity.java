/*
 * Block entity for couches, created with the couch block entity type; it exposes its colour as
 * render data.
 */
package com.wellevo.linggango.cozyhome.block.custom.seatable.couches;

import com.wellevo.linggango.cozyhome.block.custom.seatable.SeatWithCushionBlockEntity;
import com.wellevo.linggango.cozyhome.block.util.ModBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class CouchBlockEntity extends SeatWithCushionBlockEntity {
    public CouchBlockEntity(BlockPos pPos, BlockState pBlockState) {
        super(ModBlockEntityTypes.COUCH_BLOCK_ENTITY, pPos, pBlockState);
    }

    @Nullable
    public Object getRenderData() {
        // Passes the same default constant that CouchBlock uses when placing and dyeing.
        return this.getColor(-17170434);
    }
}
