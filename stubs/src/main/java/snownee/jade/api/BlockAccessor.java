// Stand-in for Jade's BlockAccessor: only what this project calls.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public interface BlockAccessor extends Accessor<BlockHitResult> {
    BlockState getBlockState();

    BlockEntity getBlockEntity();

    BlockPos getPosition();

    Direction getSide();

    interface Builder {
        Builder blockState(BlockState state);

        Builder blockEntity(BlockEntity blockEntity);

        Builder hit(BlockHitResult hit);

        BlockAccessor build();
    }
}