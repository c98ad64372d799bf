// Stand-in for net.minecraft.world.level.chunk.ChunkSource: only what this project calls.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;

public class ChunkSource {
    /** Loaded chunks by packed position; tests put the chunks they need. */
    protected final Map<Long, LevelChunk> chunks = new HashMap<>();

    /** getChunkNow: the loaded chunk or null. */
    public LevelChunk m_7131_(int x, int z) {
        return chunks.get(ChunkPos.m_45589_(x, z));
    }

    /** getChunk(x, z, load) */
    public LevelChunk m_62227_(int x, int z, boolean load) {
        // Ignores load; Minecraft loads when true.
        return m_7131_(x, z);
    }
}
