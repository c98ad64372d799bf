// Stand-in for Farmer's Delight's CookingPotBlock: only what this project calls.
package vectorwing.farmersdelight.common.block;

public class CookingPotBlock extends net.minecraft.world.level.block.Block {
    public CookingPotBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
