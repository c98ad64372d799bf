/*
 * Lets a block judge whether a neighbor state matches its own state.
 */
package com.wellevo.linggango.cozyhome.block.util.interfaces;

import net.minecraft.world.level.block.state.BlockState;

public interface AllSidesConnectingBlock {
    boolean isMatchingBlock(BlockState neighbor, BlockState state);
}
