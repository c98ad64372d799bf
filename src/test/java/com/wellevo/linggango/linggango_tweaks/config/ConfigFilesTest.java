/*
 * Checks that starting the test mod registers, writes and loads each of the ten config files, and
 * that edits made to a file are read back. reload writes the text, reloads the night-config data
 * and passes it to setConfigData. After that, spec values read the new contents, or their defaults
 * where a value is out of range.
 */
package com.wellevo.linggango.linggango_tweaks.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

class ConfigFilesTest {

    /**
     * The files the start must register, each of which is looked up and then checked on disk.
     */
    private static final List<String> FILES = List.of("linggango-tweaks.toml", "linggango-ambience-client.toml",
            "linggango-appleskin-client.toml", "linggango-display-client.toml", "linggango-extras-client.toml",
            "linggango-foliage-client.toml", "linggango-lumalight-client.toml", "linggango-resourcepacks.toml",
            "linggango-spawner-client.toml", "linggango-weather-client.toml");

    @Test
    void startWritesEveryConfigWithItsDefaults() throws Exception {
        for (String name : FILES) {
            ModConfig config = TestMod.config(name);
            assertNotNull(config, name + " not registered");
            Path file = TestMod.configDir().resolve(name);
            assertTrue(Files.isRegularFile(file), name + " not written");
            // isLoaded confirms the spec was given its data, so values can be read from it.
            assertTrue(((ForgeConfigSpec) config.getSpec()).isLoaded(), name + " not loaded");
        }
        // Only linggango-tweaks.toml has its type checked here, and it must be COMMON.
        assertEquals(ModConfig.Type.COMMON, TestMod.config("linggango-tweaks.toml").getType());
        String tweaks = Files.readString(TestMod.configDir().resolve("linggango-tweaks.toml"));
        // The default budget of 2 must show both in the written file and through the config value.
        assertTrue(tweaks.contains("chunk_unload_budget_ms = 2"), tweaks);
        assertEquals(2, TweaksConfig.CHUNK_UNLOAD_BUDGET_MS.get());
        assertTrue(ExtrasConfig.isEnabled());
    }

    @Test
    void editedFileIsReadBackAndOutOfRangeFallsBackToDefault() throws Exception {
        ModConfig config = TestMod.config("linggango-tweaks.toml");
        Path file = TestMod.configDir().resolve("linggango-tweaks.toml");
        // original is the file as the start wrote it, and finally writes it back so later tests
        // begin from the defaults.
        String original = Files.readString(file);
        try {
            // Both replacements go into one write, so a single reload applies both.
            reload(config, file, original.replace("hide_all_toasts = false", "hide_all_toasts = true")
                    .replace("chunk_unload_budget_ms = 2", "chunk_unload_budget_ms = 7"));
            assertTrue(TweaksConfig.HIDE_ALL_TOASTS.get());
            assertEquals(7, TweaksConfig.CHUNK_UNLOAD_BUDGET_MS.get());

            // Only the budget is changed, to the out-of-range 500, so it reads the default 2, and
            // hide_all_toasts is false again because the text comes from original.
            reload(config, file, original.replace("chunk_unload_budget_ms = 2", "chunk_unload_budget_ms = 500"));
            assertEquals(2, TweaksConfig.CHUNK_UNLOAD_BUDGET_MS.get());
            assertFalse(TweaksConfig.HIDE_ALL_TOASTS.get());
            // The correction is written back to the file.
            assertTrue(Files.readString(file).contains("chunk_unload_budget_ms = 2"));
        } finally {
            reload(config, file, original);
        }
    }

    /** What Forge does when the file changes on disk: read it again and hand it to the spec. */
    private static void reload(ModConfig config, Path file, String text) throws Exception {
        // The file is written first because load reads from disk, and setConfigData then makes the
        // spec read the reloaded data.
        Files.writeString(file, text);
        CommentedFileConfig data = (CommentedFileConfig) config.getConfigData();
        data.load();
        config.setConfigData(data);
    }
}
