// Stand-in for net.minecraft.world.level.block.CocoaBlock: only what this project calls.
package net.minecraft.world.level.block;

public class CocoaBlock extends HorizontalDirectionalBlock {
    public CocoaBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
