/*
 * Runs ChunkAutosave.skipChunks through its cases by setting the static running flag and the
 * SPREAD_AUTOSAVE config directly. A save is skipped only when running is set, spreading is
 * enabled and the save is not flushing.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.minecraft;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import org.junit.jupiter.api.Test;

/** The rule ChunkSaveSmoothingMixin asks before a chunk-map save: skip it while a spread autosave runs. */
class ChunkAutosaveTest {

    @Test
    void onlyNonFlushingSavesDuringASpreadAutosaveAreSkipped() {
        TestMod.start();
        // The finally block resets both shared statics, so later tests start with no autosave
        // running and spreading enabled.
        try {
            ChunkAutosave.running = false;
            assertFalse(ChunkAutosave.skipChunks(false));
            ChunkAutosave.running = true;
            assertTrue(ChunkAutosave.skipChunks(false));
            assertFalse(ChunkAutosave.skipChunks(true), "a flushing save is never skipped");
            TweaksConfig.SPREAD_AUTOSAVE.set(false);
            assertFalse(ChunkAutosave.skipChunks(false));
        } finally {
            ChunkAutosave.running = false;
            TweaksConfig.SPREAD_AUTOSAVE.set(true);
        }
    }
}
