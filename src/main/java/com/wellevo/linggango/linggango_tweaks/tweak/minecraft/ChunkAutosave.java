package com.wellevo.linggango.linggango_tweaks.tweak.minecraft;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

/**
 * Coordination point for spreading chunk saves: while a spread autosave is
 * running, non-flushing chunk-map saves are skipped when both the spread
 * autosave and busy-chunk saves options are enabled.
 */
public final class ChunkAutosave {

    /**
     * Plain static flag with no synchronisation; whoever runs the spread autosave sets and clears
     * it.
     */
    public static boolean running;

    private ChunkAutosave() {
    }

    /** Whether a chunk-map save should be skipped right now. */
    public static boolean skipChunks(boolean lossless) {
        // Lossless (flushing) saves are never skipped; all three conditions must hold for a skip.
        return !lossless && running
                && TweaksConfig.SPREAD_AUTOSAVE.get()
                && TweaksConfig.BUSY_CHUNK_SAVES.get();
    }
}
