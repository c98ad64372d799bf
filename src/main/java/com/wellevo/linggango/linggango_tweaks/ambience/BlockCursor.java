package com.wellevo.linggango.linggango_tweaks.ambience;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Single-block reads through a cached chunk cursor. Keeps the last chunk
 * looked up so repeated reads within one chunk skip the chunk map lookup;
 * {@link #reset()} drops the cache.
 */
@OnlyIn(Dist.CLIENT)
final class BlockCursor {
    /** Level the cursor is parked on; identity-compared to drop stale chunks. */
    private static ClientLevel level;

    /** The parked chunk, or null for a position not loaded in this level. */
    private static LevelChunk chunk;

    /**
     * Coordinates of the parked chunk. Only meaningful while level is non-null; reset() clears
     * level, so the next get() always looks up afresh.
     */
    private static int chunkX;
    private static int chunkZ;

    private BlockCursor() {}

    /** Drops the parked chunk; the next read looks up afresh. */
    static void reset() {
        level = null;
        chunk = null;
    }

    /**
     * The state at {@code pos}, read through the parked chunk. Outside the
     * build height, or when the chunk is not loaded, the level answers itself.
     */
    static BlockState get(ClientLevel world, BlockPos pos) {
        // The shift floors toward negative infinity: x = -1 gives chunk -1 and x = 16 gives chunk
        // 1, which matches the 16-block chunk grid.
        int cx = pos.m_123341_() >> 4;
        int cz = pos.m_123343_() >> 4;

        if (world != level || cx != chunkX || cz != chunkZ) {
            level = world;
            chunkX = cx;
            chunkZ = cz;
            // A null result is cached too. A chunk that loads later is not picked up until the
            // position moves to another chunk, the level changes or reset() runs.
            chunk = world.m_7726_().m_62227_(cx, cz, false);
        }

        LevelChunk loaded = chunk;
        // A null chunk, or a position the level check rejects, falls back to reading through the
        // level.
        return loaded != null && !world.m_151570_(pos)
                ? loaded.m_8055_(pos) : world.m_8055_(pos);
    }
}
