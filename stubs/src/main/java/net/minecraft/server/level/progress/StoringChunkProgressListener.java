// Stand-in for net.minecraft.server.level.progress.StoringChunkProgressListener: only what this project calls.
package net.minecraft.server.level.progress;

import net.minecraft.world.level.chunk.ChunkStatus;

public class StoringChunkProgressListener {
    private final int radius;
    private final ChunkStatus[] statuses;

    public StoringChunkProgressListener(int radius) {
        this.radius = radius;
        int size = m_9673_();
        this.statuses = new ChunkStatus[size * size];
    }

    /** Sets a chunk's status, by index within the full square. */
    public void set(int x, int z, ChunkStatus status) {
        statuses[x + z * m_9673_()] = status;
    }

    /** getFullDiameter */
    public int m_9673_() {
        return radius * 2 + 1;
    }

    /** getDiameter */
    public int m_9672_() {
        return m_9673_();
    }

    /** getProgress (percent) */
    public int m_9674_() {
        int done = 0;
        for (ChunkStatus s : statuses) if (s == ChunkStatus.f_62326_) done++;
        return done * 100 / statuses.length;
    }

    /** getStatus */
    public ChunkStatus m_9663_(int x, int z) {
        return statuses[x + z * m_9673_()];
    }
}
