// Stand-in for net.minecraft.world.level.chunk.LevelChunk: only what this project calls.
package net.minecraft.world.level.chunk;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.core.BlockPos;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;

public class LevelChunk extends ChunkAccess {
    /**
     * Leaves level null here; Minecraft's LevelChunk always takes a level.
     */
    public LevelChunk(ChunkPos pos) {
        super(pos);
    }

    private Level level;
    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }
    /** getLevel */
    public Level m_62953_() {
        return level;
    }
    /** getBlockEntities */
    public Map<BlockPos, BlockEntity> m_62954_() {
        return f_187610_;
    }
}
