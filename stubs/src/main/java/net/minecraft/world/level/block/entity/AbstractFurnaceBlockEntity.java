// Stand-in for net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity: only what this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Has no smelting, fuel or cooking logic, unlike Minecraft's furnace.
 */
public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
