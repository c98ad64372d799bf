// Stand-in for net.minecraftforge.event.level.ChunkEvent: only what this project calls.
package net.minecraftforge.event.level;
import net.minecraft.world.level.chunk.ChunkAccess;

public abstract class ChunkEvent extends net.minecraftforge.event.level.LevelEvent {

    private final ChunkAccess chunk;
    public ChunkEvent(ChunkAccess chunk, net.minecraft.world.level.LevelAccessor level) {
        super(level);
        this.chunk = chunk;
    }
    public ChunkAccess getChunk() {
        return chunk;
    }
    public static class Load extends ChunkEvent {
        private final boolean newChunk;

        public Load(ChunkAccess chunk, net.minecraft.world.level.LevelAccessor level, boolean newChunk) {
            super(chunk, level);
            this.newChunk = newChunk;
        }

        public boolean isNewChunk() {
            return newChunk;
        }
    }

    public static class Unload extends ChunkEvent {
        public Unload(ChunkAccess chunk) {
            // getLevel is null for Unload here; Forge takes the level from the chunk.
            super(chunk, null);
        }
    }
}
