// Stand-in for Create's BacktankBlockEntity: only what this project calls (capacityEnchantLevel is read by reflection).
package com.simibubi.create.content.equipment.armor;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BacktankBlockEntity extends SmartBlockEntity {
    public int airLevel;
    private int capacityEnchantLevel;

    public BacktankBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public int getAirLevel() {
        return airLevel;
    }
}