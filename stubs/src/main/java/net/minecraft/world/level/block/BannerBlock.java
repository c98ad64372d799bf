// Stand-in for net.minecraft.world.level.block.BannerBlock: only what this project calls.
package net.minecraft.world.level.block;

public class BannerBlock extends BaseEntityBlock {
    public BannerBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
