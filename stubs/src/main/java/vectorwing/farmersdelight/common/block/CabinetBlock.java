// Stand-in for Farmer's Delight's CabinetBlock: only what this project calls.
package vectorwing.farmersdelight.common.block;

public class CabinetBlock extends net.minecraft.world.level.block.Block {
    public CabinetBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
