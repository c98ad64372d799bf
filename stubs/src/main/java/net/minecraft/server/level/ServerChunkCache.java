// Stand-in for net.minecraft.server.level.ServerChunkCache: only what this project calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;

public class ServerChunkCache extends net.minecraft.world.level.chunk.ChunkSource {
    /**
     * Empty here; the game queues the changed block to be sent to watching players.
     */
    public void m_8450_(BlockPos pos) {
    }
    private final net.minecraft.world.level.chunk.ChunkGenerator generator = new net.minecraft.world.level.chunk.ChunkGenerator();
    /** getGenerator */
    public net.minecraft.world.level.chunk.ChunkGenerator m_8481_() {
        return generator;
    }
    private final net.minecraft.world.level.levelgen.RandomState randomState = new net.minecraft.world.level.levelgen.RandomState(
            new net.minecraft.world.level.levelgen.NoiseRouter(context -> 0.0D));
    private final net.minecraft.world.level.chunk.ChunkGeneratorStructureState generatorState =
            new net.minecraft.world.level.chunk.ChunkGeneratorStructureState(0L, java.util.List.of());

    /** randomState */
    public net.minecraft.world.level.levelgen.RandomState m_214994_() {
        return randomState;
    }

    /** getGeneratorState */
    public net.minecraft.world.level.chunk.ChunkGeneratorStructureState m_255415_() {
        return generatorState;
    }
}
