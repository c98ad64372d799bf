// Stand-in for net.minecraft.world.level.WorldGenLevel: only what this project calls.
package net.minecraft.world.level;

public interface WorldGenLevel extends net.minecraft.world.level.ServerLevelAccessor {
    /** getChunk(pos) */
    default net.minecraft.world.level.chunk.ChunkAccess m_46865_(net.minecraft.core.BlockPos pos) {
        // Returns null here; the game returns the chunk holding the position.
        return null;
    }
}
