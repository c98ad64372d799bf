// Stand-in for net.minecraft.world.level.chunk.LevelChunk: only what this project calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public class LevelChunk extends ChunkAccess {
    public LevelChunk(ChunkPos pos) {
        super(pos);
    }
}