// Stand-in for net.minecraft.world.level.block.DoorBlock: only what this project calls.
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
    public DoorBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }

    public net.minecraft.world.level.block.state.properties.BlockSetType m_278711_() {
        // Always a new oak set, not the door's own.
        return new net.minecraft.world.level.block.state.properties.BlockSetType("oak", true);
    }
}
