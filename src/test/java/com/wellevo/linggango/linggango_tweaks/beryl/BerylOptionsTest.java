/*
 * Checks how BerylAnimator loads its options file, whose path comes from BerylAnimator.OPTIONS
 * once the mod has started. reloadOptions reads the file again. A missing file is rewritten with
 * defaults and explanatory comments. An edited file is read, with out-of-range values and missing
 * keys both falling back to their defaults.
 */
package com.wellevo.linggango.linggango_tweaks.beryl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BerylOptionsTest {
    /**
     * Shared by both tests. Each test deletes or rewrites the file itself before reloading, so
     * neither relies on what the other left behind.
     */
    static Path file;

    @BeforeAll
    static void gameDir() {
        TestMod.start();
        file = BerylAnimator.OPTIONS.getFile().toPath();
    }

    @Test
    void missingFileIsWrittenWithDefaultsAndComments() throws IOException {
        // Deleting the file first makes the reload take the missing-file path, which writes the
        // defaults.
        Files.deleteIfExists(file);
        BerylAnimator.reloadOptions();

        BerylOptions options = BerylAnimator.options();
        assertTrue(options.entrance);
        assertEquals(220f, options.typewriterSpeed);
        String written = Files.readString(file);
        assertTrue(written.contains("typewriterSpeed = 220.0"), written);
        assertTrue(written.contains("Characters revealed per second."), written);
    }

    @Test
    void editedFileIsReadAndOutOfRangeValuesFallBack() throws IOException {
        // The parent folder may not exist yet when this test runs first, so it is created before
        // writing.
        Files.createDirectories(file.getParent());
        Files.writeString(file, "typewriter = false\nstaggerStep = 0.3\nentranceSpeed = 9.0\n");
        BerylAnimator.reloadOptions();

        BerylOptions options = BerylAnimator.options();
        assertFalse(options.typewriter);
        assertEquals(0.3f, options.staggerStep, 1e-6);
        // 9 is above the 4.0 bound, so the default comes back.
        assertEquals(1f, options.entranceSpeed);
        // entranceRise is not in the edited file, so its default of 5 applies.
        assertEquals(5f, options.entranceRise);
    }
}
