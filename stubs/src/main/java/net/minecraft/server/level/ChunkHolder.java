// Stand-in for net.minecraft.server.level.ChunkHolder: only what this project calls.
package net.minecraft.server.level;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;

public class ChunkHolder {
    /** getPos */
    public ChunkPos m_140092_() {
        // Null here; Minecraft returns the holder's position.
        return null;
    }

    /** getChunkToSave */
    public CompletableFuture<ChunkAccess> m_140090_() {
        return null;
    }
}
