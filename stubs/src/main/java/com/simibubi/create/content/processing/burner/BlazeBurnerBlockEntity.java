// Stand-in for Create's BlazeBurnerBlockEntity: only what this project calls.
package com.simibubi.create.content.processing.burner;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BlazeBurnerBlockEntity extends SmartBlockEntity {
    /**
     * Never set here, so NONE, 0 and false stay; Create's entity updates them.
     */
    protected FuelType activeFuel = FuelType.NONE;
    protected int remainingBurnTime;
    protected boolean isCreative;

    public BlazeBurnerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public FuelType getActiveFuel() {
        return activeFuel;
    }

    public int getRemainingBurnTime() {
        return remainingBurnTime;
    }

    public boolean isCreative() {
        return isCreative;
    }

    public enum FuelType {
        NONE, NORMAL, SPECIAL
    }
}
