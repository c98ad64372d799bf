// Stand-in for Create's PlacardBlock: only what this project calls.
package com.simibubi.create.content.decoration.placard;

import net.minecraft.world.level.block.Block;

public class PlacardBlock extends Block {
    public PlacardBlock(Block.Properties properties) {
        super(properties);
    }
}