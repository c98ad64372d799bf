/*
 * Lets a block judge whether a single given state counts as matching.
 */
package com.wellevo.linggango.cozyhome.block.util.interfaces;

import net.minecraft.world.level.block.state.BlockState;

public interface ConnectingBlock {
    boolean isMatchingBlock(BlockState blockState);
}
