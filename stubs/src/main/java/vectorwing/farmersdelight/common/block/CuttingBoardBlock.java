// Stand-in for Farmer's Delight's CuttingBoardBlock: only what this project calls.
package vectorwing.farmersdelight.common.block;

public class CuttingBoardBlock extends net.minecraft.world.level.block.Block {
    public CuttingBoardBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
