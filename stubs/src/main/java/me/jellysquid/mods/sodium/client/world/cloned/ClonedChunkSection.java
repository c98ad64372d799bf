// Stand-in for Sodium/Embeddium's ClonedChunkSection: only what this project calls.
package me.jellysquid.mods.sodium.client.world.cloned;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.PalettedContainerRO;

public class ClonedChunkSection {
    private final PalettedContainerRO<BlockState> blockData;

    public ClonedChunkSection(PalettedContainerRO<BlockState> blockData) {
        this.blockData = blockData;
    }

    public PalettedContainerRO<BlockState> getBlockData() {
        return blockData;
    }
}
