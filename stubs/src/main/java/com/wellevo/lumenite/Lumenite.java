// Stand-in for Lumenite (same maker): only what this project calls.
package com.wellevo.lumenite;

import net.minecraft.world.level.BlockGetter;

public final class Lumenite {
    /** Extra block light per chunk, asked by the light engine; null means none. */
    public static volatile ExtraLight extraLight;

    private Lumenite() {}

    @FunctionalInterface
    public interface ExtraLight {
        /** The chunk's extra light, or null when it has none. */
        ChunkLight get(BlockGetter level, int chunkX, int chunkZ);
    }

    @FunctionalInterface
    public interface ChunkLight {
        /** Light level 0..15 at a block. */
        byte get(int x, int y, int z);
    }
}
