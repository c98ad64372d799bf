// Stand-in for net.minecraft.world.level.block.CropBlock: only what this project calls.
package net.minecraft.world.level.block;

public class CropBlock extends net.minecraft.world.level.block.BushBlock implements net.minecraft.world.level.block.BonemealableBlock {

    public CropBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
