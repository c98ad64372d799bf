// Stand-in for net.minecraft.world.level.block.LightBlock: only what this project calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LightBlock extends Block {
    public static final IntegerProperty f_153657_ = IntegerProperty.m_61631_("level", 0, 15);

    public LightBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
