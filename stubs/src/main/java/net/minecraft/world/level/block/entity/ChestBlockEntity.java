// Stand-in for net.minecraft.world.level.block.entity.ChestBlockEntity: only what this project calls.
package net.minecraft.world.level.block.entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.core.BlockPos;

public class ChestBlockEntity extends net.minecraft.world.level.block.entity.BlockEntity {

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        // Passes a null type, unlike Minecraft's chest.
        super(null, pos, state);
    }
}
