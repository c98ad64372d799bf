// Stand-in for Create's TableClothBlockEntity: only what this project calls.
package com.simibubi.create.content.logistics.tableCloth;

import java.util.ArrayList;
import java.util.List;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class TableClothBlockEntity extends SmartBlockEntity {
    public TableClothBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Always empty here; Create returns the items displayed on the cloth.
     */
    public List<ItemStack> getItemsForRender() {
        return new ArrayList<>();
    }
}
