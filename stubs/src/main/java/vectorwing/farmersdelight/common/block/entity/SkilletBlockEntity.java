// Stand-in for Farmer's Delight's SkilletBlockEntity: only what this project calls.
package vectorwing.farmersdelight.common.block.entity;

public class SkilletBlockEntity extends net.minecraft.world.level.block.entity.BlockEntity {
    public SkilletBlockEntity(net.minecraft.world.level.block.entity.BlockEntityType<?> type, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        super(type, pos, state);
    }
}
