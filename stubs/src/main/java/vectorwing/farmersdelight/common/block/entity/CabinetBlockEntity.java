// Stand-in for Farmer's Delight's CabinetBlockEntity: only what this project calls.
package vectorwing.farmersdelight.common.block.entity;

public class CabinetBlockEntity extends net.minecraft.world.level.block.entity.BlockEntity implements net.minecraft.world.Container {
    public CabinetBlockEntity(net.minecraft.world.level.block.entity.BlockEntityType<?> type, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        super(type, pos, state);
    }
}
