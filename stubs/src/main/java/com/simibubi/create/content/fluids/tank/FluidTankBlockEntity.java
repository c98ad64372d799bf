// Stand-in for Create's FluidTankBlockEntity: only what this project calls.
package com.simibubi.create.content.fluids.tank;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class FluidTankBlockEntity extends SmartBlockEntity {
    public BoilerData boiler = new BoilerData();

    public FluidTankBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public FluidTankBlockEntity getControllerBE() {
        // Always null; Create returns the controller tank, possibly this one.
        return null;
    }
}
