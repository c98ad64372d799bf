// Stand-in for net.minecraft.world.level.block.AirBlock: only what this project calls.
package net.minecraft.world.level.block;

public class AirBlock extends Block {
    public AirBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
