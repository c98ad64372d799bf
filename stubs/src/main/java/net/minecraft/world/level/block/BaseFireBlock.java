// Stand-in for net.minecraft.world.level.block.BaseFireBlock: only what this project calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BaseFireBlock extends Block {
    public BaseFireBlock(BlockBehaviour.Properties properties, float fireDamage) {
        super(properties);
    }
}
