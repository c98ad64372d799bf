// Stand-in for Create's PlacardBlockEntity: only what this project calls.
package com.simibubi.create.content.decoration.placard;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class PlacardBlockEntity extends SmartBlockEntity {
    /**
     * Null unless set here; Create's placard starts with an empty stack.
     */
    protected ItemStack heldItem;

    public PlacardBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public ItemStack getHeldItem() {
        return heldItem;
    }
}
