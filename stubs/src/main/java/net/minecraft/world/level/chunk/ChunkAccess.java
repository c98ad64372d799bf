// Stand-in for net.minecraft.world.level.chunk.ChunkAccess: only what this project calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public class ChunkAccess {
    protected final ChunkPos f_187604_;

    public ChunkAccess(ChunkPos pos) {
        this.f_187604_ = pos;
    }

    public ChunkPos m_7697_() {
        return f_187604_;
    }
}