// Stand-in for net.minecraft.world.level.block.HugeMushroomBlock: only what this project calls.
package net.minecraft.world.level.block;

public class HugeMushroomBlock extends Block {
    public HugeMushroomBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
