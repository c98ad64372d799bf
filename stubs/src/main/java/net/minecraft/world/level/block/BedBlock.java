// Stand-in for net.minecraft.world.level.block.BedBlock: only what this project calls.
package net.minecraft.world.level.block;

public class BedBlock extends HorizontalDirectionalBlock {
    public BedBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
