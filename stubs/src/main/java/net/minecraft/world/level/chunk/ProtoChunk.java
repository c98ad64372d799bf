// Stand-in for net.minecraft.world.level.chunk.ProtoChunk: only what this project calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public class ProtoChunk extends ChunkAccess {
    public ProtoChunk(ChunkPos pos) {
        super(pos);
    }
}
