// Stand-in for Farmer's Delight's CookingPotBlockEntity: only what this project calls.
package vectorwing.farmersdelight.common.block.entity;

public class CookingPotBlockEntity extends net.minecraft.world.level.block.entity.BlockEntity {
    public CookingPotBlockEntity(net.minecraft.world.level.block.entity.BlockEntityType<?> type, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        super(type, pos, state);
    }
}
