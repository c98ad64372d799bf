/*
 * Starts the mod through TestMod.start and checks what the loader's Result recorded: the
 * constructed mod classes, fired events, subscriber registrations per bus, errors and the config
 * files written. Each test calls start itself and keeps no Result in a field. The subscriber check
 * runs only over listed classes that are actually on the classpath.
 */
package com.wellevo.linggango.linggango_tweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.StandInLoader;

class LinggangoTweaksStartTest {

    /** Some of the mod's subscriber classes; each one that is in the build must have been registered on its bus. */
    private static final List<String> SUBSCRIBERS = List.of(
            "com.wellevo.linggango.linggango_tweaks.util.ServerScheduler",
            "com.wellevo.linggango.linggango_tweaks.days.DayCycle",
            "com.wellevo.linggango.linggango_tweaks.days.client.BedClockOverlay",
            "com.wellevo.linggango.linggango_tweaks.weather.WeatherParticles",
            "com.wellevo.linggango.linggango_tweaks.tempestra.Tempestra",
            "com.wellevo.linggango.linggango_tweaks.tempestra.TempestraCommand");

    @Test
    void loaderConstructsTheModWithItsBus() {
        StandInLoader.Result r = TestMod.start();
        // Only the main mod class may be constructed; if not, the failure message joins the
        // recorded errors.
        assertEquals(List.of(LinggangoTweaks.class.getName()), r.constructed, () -> String.join("\n", r.errors));
        assertInstanceOf(LinggangoTweaks.class, TestMod.container().getMod());
        assertTrue(r.events.contains(LinggangoTweaks.MOD_ID + ": FMLCommonSetupEvent"));
        // Every part is in the build: the start registers, loads and fires all without an error.
        assertEquals(List.of(), r.errors);
    }

    @Test
    void subscriberScanRegistersTheListedClassesInTheBuild() {
        StandInLoader.Result r = TestMod.start();
        for (String cls : SUBSCRIBERS) {
            // A class with no .class resource on the test classpath is skipped, so the list may
            // name parts that a given build leaves out.
            if (getClass().getClassLoader().getResource(cls.replace('.', '/') + ".class") == null) continue;
            // A class passes only if some bus lists it and no recorded error mentions it.
            boolean registered = r.subscribers.values().stream().anyMatch(l -> l.contains(cls));
            boolean failed = r.errors.stream().anyMatch(e -> e.contains(cls));
            assertTrue(registered && !failed, cls + " not registered: " + String.join("\n", r.errors));
        }
    }

    @Test
    void everyRegisteredConfigIsWrittenToItsFile() throws Exception {
        StandInLoader.Result r = TestMod.start();
        // The common config goes to the config dir, a server config to the world's serverconfig dir.
        assertEquals(TestMod.configDir().resolve("linggango-tweaks.toml"), TestMod.configFile(TestMod.config("linggango-tweaks.toml")));
        assertEquals(TestMod.gameDir().resolve("world/serverconfig/linggango-days.toml"),
                TestMod.configFile(TestMod.config("linggango-days.toml")));
        // Client configs are skipped unless the run's dist is CLIENT; every other config must
        // resolve to a file that has content.
        for (ModConfig config : TestMod.container().getConfigs()) {
            if (config.getType() == ModConfig.Type.CLIENT && r.dist != net.minecraftforge.api.distmarker.Dist.CLIENT) continue;
            var file = TestMod.configFile(config);
            assertTrue(file != null && Files.size(file) > 0, config.getFileName() + " not loaded: " + String.join("\n", r.errors));
        }
    }
}
