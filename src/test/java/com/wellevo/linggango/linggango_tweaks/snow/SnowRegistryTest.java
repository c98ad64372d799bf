/*
 * Checks that TestMod.start registers seven snowy cover blocks under the linggango_tweaks
 * namespace and the falling_snow entity type. It also checks that start registers the
 * linggango-snow.toml config and writes a non-empty file for it. The last assertions read
 * SnowConfig's static fields, so they depend on start having fired the config event.
 */
package com.wellevo.linggango.linggango_tweaks.snow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class SnowRegistryTest {

    @Test
    void theStartRegistersTheCoverBlocksAndTheSnowConfig() throws Exception {
        TestMod.start();
        for (String id : new String[] {"snowy_plant", "snowy_fence", "snowy_stone_fence", "snowy_fence_gate",
                "snowy_wall", "snowy_stairs", "snowy_slab"}) {
            // Each id's assertion carries the id as its message, so a missing block names itself.
            assertNotNull(TestMod.registry(ForgeRegistries.Keys.BLOCKS).getValue(new ResourceLocation("linggango_tweaks", id)), id);
        }
        // SnowRegistry.blocks() must hold exactly as many entries as the seven ids looped above.
        assertEquals(7, SnowRegistry.blocks().length);
        assertNotNull(TestMod.registry(ForgeRegistries.Keys.ENTITY_TYPES).getValue(new ResourceLocation("linggango_tweaks", "falling_snow")));

        var config = TestMod.config("linggango-snow.toml");
        assertNotNull(config);
        // A size above 0 shows the config file was actually written to disk, not only registered.
        assertTrue(Files.size(TestMod.configFile(config)) > 0);
        // The config event copied the file's values into the plain fields the hot paths read.
        assertTrue(SnowConfig.enabled);
        assertEquals(8, SnowConfig.maxLayers);
    }
}
