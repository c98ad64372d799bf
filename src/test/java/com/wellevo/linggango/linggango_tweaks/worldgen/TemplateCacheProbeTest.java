/*
 * Checks the generated-folder probe on TemplateCache. A miss for a folder is remembered, so
 * creating the folder right after the miss still reads as missing. With
 * TEMPLATE_GENERATED_PROBE_CACHE off, the same call sees the new folder at once. The option is set
 * back on in a finally block.
 */
package com.wellevo.linggango.linggango_tweaks.worldgen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import org.junit.jupiter.api.Test;

/** The generated-folder probe StructureTemplateCacheMixin routes the template manager's folder check through. */
class TemplateCacheProbeTest {

    @Test
    void aMissingFolderIsRememberedBrieflyUnlessTheProbeCacheIsOff() throws Exception {
        TestMod.start();
        Path dir = TestMod.gameDir().resolve("generated-probe-test");
        assertFalse(TemplateCache.generatedFolderExists(dir));
        Files.createDirectories(dir);
        assertFalse(TemplateCache.generatedFolderExists(dir), "the miss is cached for a short window");
        try {
            TweaksConfig.TEMPLATE_GENERATED_PROBE_CACHE.set(false);
            // With the cache off, the probe sees the directory created above.
            assertTrue(TemplateCache.generatedFolderExists(dir));
        } finally {
            // Runs even when the assertion fails, so later tests keep the probe cache on.
            TweaksConfig.TEMPLATE_GENERATED_PROBE_CACHE.set(true);
        }
    }
}
