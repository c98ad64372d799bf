package com.wellevo.linggango.linggango_tweaks.tweak.streams;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

/**
 * A finished stream plan for one region.
 * <p>
 * Ops are grouped by the chunk their column belongs to, so each chunk is handed only its own.
 * Each op is packed into one int.
 */
final class StreamPlan {

    /** Nothing runs here. */
    static final StreamPlan EMPTY = new StreamPlan(new Long2ObjectOpenHashMap<>());

    /**
     * Clears one column up to the surface.
     * Arg bits: 1 re-tops the block under the column, 2 also clears blocks holding fluid,
     * 4 re-tops it with bar material instead.
     */
    static final int CARVE = 0;
    /** Fills water straight down until a solid block. */
    static final int LAKE = 1;
    /** Places the water state indexed by arg. */
    static final int WATER = 2;
    /** A bed cell; arg 1 skips any cell holding fluid. */
    static final int BED = 3;
    /** A bank column. Arg 2 also replaces flowing fluid. */
    static final int BANK = 4;
    /** A bank column that never replaces fluid. */
    static final int RING = 5;
    /** Decoration on the water. Arg 0 places over a source, any other replaces a source. */
    static final int DECOR = 6;

    /**
     * Bias so y from -512 up to 1535 fits the 11-bit height field.
     */
    private static final int Y_OFFSET = 512;

    /**
     * Keyed by the packed chunk position; a chunk with no ops has no entry.
     */
    private final Long2ObjectOpenHashMap<int[]> chunks;

    StreamPlan(final Long2ObjectOpenHashMap<int[]> chunks) {
        this.chunks = chunks;
    }

    /** Ops for one chunk, or null when it has none. */
    int[] ops(final long chunk) {
        return chunks.get(chunk);
    }

    /**
     * Packs an op as kind << 23 | arg << 19 | (y + 512) << 8 | z << 4 | x. Height is biased so
     * negative heights pack as positive.
     */
    static int encode(final int kind, final int arg, final int lx, final int lz, final int y) {
        // Bits: x 0-3, z 4-7, biased y 8-18, arg 19-22, kind from 23; arg must be under 16. For
        // example kind 2, arg 9, lx 3, lz 5, y 64 packs to 2<<23 | 9<<19 | 576<<8 | 5<<4 | 3.
        return kind << 23 | arg << 19 | (y + Y_OFFSET) << 8 | lz << 4 | lx;
    }

    static int kind(final int op) {
        // The mask keeps four bits, so kinds above 15 are not read back.
        return op >>> 23 & 0xF;
    }

    static int arg(final int op) {
        return op >>> 19 & 0xF;
    }

    static int y(final int op) {
        return (op >>> 8 & 0x7FF) - Y_OFFSET;
    }

    static int lx(final int op) {
        return op & 0xF;
    }

    static int lz(final int op) {
        return op >>> 4 & 0xF;
    }
}
