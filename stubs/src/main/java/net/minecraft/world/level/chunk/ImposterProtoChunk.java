// Stand-in for net.minecraft.world.level.chunk.ImposterProtoChunk: only what this project calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public class ImposterProtoChunk extends ProtoChunk {
    public ImposterProtoChunk(ChunkPos pos) {
        super(pos);
    }
}
