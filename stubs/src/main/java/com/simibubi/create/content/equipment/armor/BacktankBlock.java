// Stand-in for Create's BacktankBlock: only what this project calls.
package com.simibubi.create.content.equipment.armor;

import net.minecraft.world.level.block.Block;

public class BacktankBlock extends Block {
    public BacktankBlock(Block.Properties properties) {
        super(properties);
    }
}