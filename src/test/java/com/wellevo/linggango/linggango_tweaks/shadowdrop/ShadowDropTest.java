/*
 * Reads the registered shadow drop client config and toggles it on disk. Rewriting the enabled
 * line to false and reloading turns ShadowDrop.tooltipOffset off. Writing the original text back
 * and reloading turns it on again.
 */
package com.wellevo.linggango.linggango_tweaks.shadowdrop;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

class ShadowDropTest {

    @Test
    void theLoadedClientConfigSwitchesTheShadowsAndTheItemLift() throws Exception {
        ModConfig config = TestMod.config("linggango-shadowdrop-client.toml");
        assertNotNull(config, "the shadow drop config is registered");
        assertTrue(ShadowDrop.tooltipOffset(), "on by default once loaded");
        Path file = TestMod.configFile(config);
        String original = Files.readString(file);
        try {
            // String.replace changes every occurrence, so any section using that exact line is
            // switched off too.
            Files.writeString(file, original.replace("enabled = true", "enabled = false"));
            TestMod.reloadConfig(config);
            // The supplier builds its message only on failure, reporting the file and both config
            // values.
            assertFalse(ShadowDrop.tooltipOffset(), () -> file + ": " + ShadowDropConfig.ENABLED.get() + " " + ShadowDropConfig.OFFSET_ITEMS.get());
        } finally {
            // The original text goes back even if the assertion fails, so the file keeps its
            // default for later runs.
            Files.writeString(file, original);
            TestMod.reloadConfig(config);
        }
        assertTrue(ShadowDrop.tooltipOffset());
    }
}
