// Stand-in for net.minecraft.server.level.ServerChunkCache: only what this project calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;

public class ServerChunkCache extends net.minecraft.world.level.chunk.ChunkSource {
    public void m_8450_(BlockPos pos) {
    }
}
