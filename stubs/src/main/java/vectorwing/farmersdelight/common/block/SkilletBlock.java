// Stand-in for Farmer's Delight's SkilletBlock: only what this project calls.
package vectorwing.farmersdelight.common.block;

public class SkilletBlock extends net.minecraft.world.level.block.Block {
    public SkilletBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
