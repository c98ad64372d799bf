package com.wellevo.linggango.linggango_tweaks.client.playtime;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Each world's total play time, read off disk and remembered.
 *
 * <p>The files are read on the background executor, never where the row draws. A world that
 * has not been read yet counts as zero until its read finishes.
 *
 * <p>Cleared whenever the list opens, so a world played in this session updates without a
 * restart.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class WorldPlayTimeCache {

    private static final Map<String, Integer> TICKS = new ConcurrentHashMap<>();
    private static final Set<String> PENDING = ConcurrentHashMap.newKeySet();

    private WorldPlayTimeCache() {}

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.@NonNull Init event) {
        if (event.getScreen() instanceof SelectWorldScreen) {
            // Both sets are emptied together, so every world is read again and none stays marked
            // pending without a value.
            TICKS.clear();
            PENDING.clear();
        }
    }

    public static int get(String levelId) {
        Integer ticks = TICKS.get(levelId);
        if (ticks != null) return ticks;

        // Only the first caller for a world queues a read; later calls get zero until the result
        // lands.
        if (PENDING.add(levelId)) {
            Path stats = Minecraft.m_91087_().m_91392_().m_78257_()
                    .resolve(levelId).resolve("stats");
            // The read result is stored even when it is zero, so a world with no stats is not read
            // again until the list reopens.
            Util.m_183991_().execute(() -> TICKS.put(levelId, read(stats)));
        }
        return 0;
    }

    /** One stats file per player, summed. */
    private static int read(Path statsDir) {
        if (!Files.isDirectory(statsDir)) return 0;

        final List<Path> files;
        try (Stream<Path> stream = Files.list(statsDir)) {
            files = stream.filter(p -> p.getFileName().toString().endsWith(".json")).toList();
        } catch (Exception ignored) {
            return 0;
        }

        int total = 0;
        // Each player's file adds its own play time, so a world shared by several players shows
        // their combined time.
        for (Path file : files) total += readPlayTime(file);
        return total;
    }

    private static int readPlayTime(Path file) {
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonElement root = JsonParser.parseReader(reader);
            // A root that is not an object is passed on as null, so every lookup below falls
            // through to zero.
            JsonObject stats = child(root.isJsonObject() ? root.getAsJsonObject() : null, "stats");
            JsonObject custom = child(stats, "minecraft:custom");
            if (custom == null) return 0;
            JsonElement value = custom.get("minecraft:play_time");
            // A play time that is not a primitive counts as zero instead of failing the whole
            // file.
            return value != null && value.isJsonPrimitive() ? value.getAsInt() : 0;
        } catch (Exception ignored) {
            return 0; // one corrupt file should cost a count, never the screen
        }
    }

    private static @Nullable JsonObject child(@Nullable JsonObject parent, String key) {
        if (parent == null) return null;
        JsonElement element = parent.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }
}
