// Stand-in for net.minecraft.server.level.ChunkHolder: only what this project calls.
package net.minecraft.server.level;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;

public class ChunkHolder {
    private final ChunkPos pos;
    private CompletableFuture<ChunkAccess> chunkToSave = CompletableFuture.completedFuture(null);

    public ChunkHolder(ChunkPos pos) {
        this.pos = pos;
    }

    /** getPos */
    public ChunkPos m_140092_() {
        return pos;
    }

    /** getChunkToSave */
    public CompletableFuture<ChunkAccess> m_140090_() {
        return chunkToSave;
    }
}
