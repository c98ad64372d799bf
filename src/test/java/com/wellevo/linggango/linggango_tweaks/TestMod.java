package com.wellevo.linggango.linggango_tweaks;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryManager;

/**
 * Starts the mod once per JVM through the loader stand-in, as a physical client with its game dir in a
 * fresh temporary folder, and gives tests the buses, the loaded configs and the registries.
 */
public final class TestMod {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private TestMod() {}

    /** Loads the mod on first call (later calls return the same result); never throws for load errors. */
    public static synchronized StandInLoader.Result start() {
        // A non-null result means an earlier call already loaded the mod. Returning it keeps the
        // load to one per JVM, and synchronized stops two callers from each making a game dir.
        StandInLoader.Result r = StandInLoader.loaded();
        if (r != null) return r;
        try {
            Path dir = Files.createTempDirectory("linggango_tweaks-test-");
            // The hook is registered before anything is written, so the folder is removed at JVM
            // exit even if the load below fails.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(dir)));
            // A machine controller definition, from which the start makes the block test_machine_controller.
            Path controllers = Files.createDirectories(dir.resolve("config/linggango-machinery/controllers"));
            // The definition has to exist before load(), because the block is made during the
            // start.
            Files.writeString(controllers.resolve("test_machine.json"), "{\"id\":\"test_machine\",\"name\":\"Test Controller\"}");
            return StandInLoader.load(dir, Dist.CLIENT);
        } catch (IOException e) {
            // Only failures to create the folder or write the definition land here. They are
            // rethrown unchecked so start() declares no checked exception.
            throw new UncheckedIOException(e);
        }
    }

    private static void delete(Path dir) {
        try (var walk = Files.walk(dir)) {
            // Reverse order deletes each file and child folder before its parent, so every folder
            // is empty when its turn comes. A failed delete is ignored.
            walk.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // a temp folder left behind is harmless
        }
    }

    /**
     * The mod's container from the started loader; calling this loads the mod first if needed.
     */
    public static ModContainer container() {
        return start().mod(LinggangoTweaks.MOD_ID);
    }

    /** The mod's own bus (registry, config, setup and other load-time events). */
    public static IEventBus modBus() {
        return container().getEventBus();
    }

    /** The game's bus (MinecraftForge.EVENT_BUS), after the mod has started. */
    public static IEventBus forgeBus() {
        // start() runs first so the mod's listeners are on the bus before a caller posts.
        start();
        return MinecraftForge.EVENT_BUS;
    }

    /** Posts the event on the game's bus and returns it, to read what the listeners did. */
    public static <E extends Event> E post(E event) {
        forgeBus().post(event);
        return event;
    }

    /** Posts the event on the mod's bus and returns it. */
    public static <E extends Event> E postMod(E event) {
        modBus().post(event);
        return event;
    }

    public static Path gameDir() {
        start();
        return FMLPaths.GAMEDIR.get();
    }

    /** Where COMMON and CLIENT configs are loaded from (SERVER ones: gameDir()/world/serverconfig). */
    public static Path configDir() {
        start();
        return FMLPaths.CONFIGDIR.get();
    }

    /** The loaded config with that file name (as registered, e.g. "linggango-trash.toml"), or null. */
    public static ModConfig config(String fileName) {
        // Needs an exact, case-sensitive file name match. The first match wins, and no match gives
        // null.
        return container().getConfigs().stream().filter(c -> c.getFileName().equals(fileName)).findFirst().orElse(null);
    }

    /** Reads the config's file again after a test changed it, correcting it; fires ModConfigEvent.Reloading. */
    public static void reloadConfig(ModConfig config) {
        StandInLoader.reloadConfig(config);
    }

    /** The file a config was loaded from, or null when it was not loaded. */
    public static Path configFile(ModConfig config) {
        // Looked up by the ModConfig instance, so it must be one from config(), not a copy.
        return start().configs.get(config);
    }

    /** The command dispatcher the loader's RegisterCommandsEvent filled (the mod's commands). */
    public static CommandDispatcher<CommandSourceStack> commands() {
        // The cast assumes the loader kept a RegisterCommandsEvent here; anything else throws
        // ClassCastException.
        return ((RegisterCommandsEvent) start().commandsEvent).getDispatcher();
    }

    /** The registry store under that key, holding what RegisterEvent created. */
    public static <T> IForgeRegistry<T> registry(ResourceKey<? extends Registry<T>> key) {
        // start() runs first so RegisterEvent has filled the registry before the lookup.
        start();
        return RegistryManager.ACTIVE.getRegistry(key);
    }
}
