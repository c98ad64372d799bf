// Stand-in for net.minecraft.server.level.progress.StoringChunkProgressListener: only what this project calls.
package net.minecraft.server.level.progress;

import net.minecraft.world.level.chunk.ChunkStatus;

public class StoringChunkProgressListener {
    private final int radius;

    public StoringChunkProgressListener(int radius) {
        this.radius = radius;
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
        // Always 0; the game reports the percent of chunks done.
        return 0;
    }

    /** getStatus */
    public ChunkStatus m_9663_(int x, int z) {
        return null;
    }
}
