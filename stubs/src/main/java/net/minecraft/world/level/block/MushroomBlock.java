// Stand-in for net.minecraft.world.level.block.MushroomBlock: only what this project calls.
package net.minecraft.world.level.block;

public class MushroomBlock extends net.minecraft.world.level.block.BushBlock implements net.minecraft.world.level.block.BonemealableBlock {

    public MushroomBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
