// Stand-in for net.minecraft.server.level.ChunkMap: only what this project calls.
package net.minecraft.server.level;

import java.util.ArrayDeque;
import java.util.Queue;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

public class ChunkMap {
    /** visibleChunkMap */
    private volatile Long2ObjectLinkedOpenHashMap<ChunkHolder> f_140130_ = new Long2ObjectLinkedOpenHashMap<>();
    /** unloadQueue */
    private final Queue<Runnable> f_140125_ = new ArrayDeque<>();
    /** level */
    final ServerLevel f_140133_;

    public ChunkMap(ServerLevel level) {
        this.f_140133_ = level;
    }

    /** saveChunkIfNeeded */
    protected boolean m_198874_(ChunkHolder holder) {
        // Always false, saving nothing; the game saves a dirty chunk.
        return false;
    }
}
