package com.wellevo.linggango.linggango_tweaks.luminosity;

import com.wellevo.lumenite.Lumenite;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/**
 * Wires {@link GlowData} into Lumenite's extra-light hook: for a chunk with
 * stored glows it hands back a per-position lookup, otherwise null.
 */
public final class LumeniteBridge {

    private LumeniteBridge() {
    }

    public static void register() {
        Lumenite.extraLight = (level, chunkX, chunkZ) -> {
            GlowStore store = GlowData.storeFor(level);
            // Returning null for chunks with no glows lets the light engine skip them.
            Long2ByteMap chunk = store == null ? null : store.chunk(ChunkPos.m_45589_(chunkX, chunkZ));
            // The lookup captures one immutable chunk map, so later writes go to a new map and
            // never affect it.
            return chunk == null ? null : (x, y, z) -> chunk.get(BlockPos.m_121882_(x, y, z));
        };
    }
}
