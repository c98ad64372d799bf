// Stand-in for L2Hostility's ChunkDifficulty: only what this project calls.
package dev.xkmc.l2hostility.content.capability.chunk;

import java.util.Optional;

import dev.xkmc.l2hostility.content.logic.MobDifficultyCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class ChunkDifficulty {
    /** The chunk's difficulty data; empty in this stand-in, which keeps no chunk capability. */
    public static Optional<ChunkDifficulty> at(Level level, BlockPos pos) {
        return Optional.empty();
    }

    /** Adds the chunk's difficulty to a mob being initialized at {@code pos}. */
    public void modifyInstance(Object pos, MobDifficultyCollector instance) {
    }
}
