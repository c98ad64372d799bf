// Stand-in for Farmer's Delight's CuttingBoardBlockEntity: only what this project calls.
package vectorwing.farmersdelight.common.block.entity;

public class CuttingBoardBlockEntity extends net.minecraft.world.level.block.entity.BlockEntity {
    public CuttingBoardBlockEntity(net.minecraft.world.level.block.entity.BlockEntityType<?> type, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        super(type, pos, state);
    }
}
