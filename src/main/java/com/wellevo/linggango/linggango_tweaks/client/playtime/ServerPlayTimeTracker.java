package com.wellevo.linggango.linggango_tweaks.client.playtime;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import org.jspecify.annotations.NonNull;

/**
 * Times how long the player has been connected to each multiplayer server, keyed by the
 * server's address, and keeps the totals in a properties file in the config folder.
 *
 * <p>Saves every five minutes and on logging out, off the client thread.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ServerPlayTimeTracker {

    private static final String FILE_NAME = "linggango_server_playtime.properties";
    /** Five minutes. */
    private static final int SAVE_INTERVAL_TICKS = 20 * 60 * 5;

    private static final Map<String, Integer> TICKS = new HashMap<>();
    private static boolean loaded = false;
    private static int ticksSinceSave = 0;

    private ServerPlayTimeTracker() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.@NonNull ClientTickEvent event) {
        // Only the start phase counts, otherwise each tick would be counted twice.
        if (event.phase != TickEvent.Phase.START) return;
        if (!DisplayClientConfig.SHOW_SERVER_PLAY_TIME.get()) return;

        Minecraft mc = Minecraft.m_91087_();
        ClientPacketListener connection = mc.m_91403_();
        if (connection == null) return;
        ServerData server = connection.m_245416_();
        if (server == null) return;

        // Reads the file before the first count, so the saved total is added to rather than
        // replaced.
        load();
        // Counts one tick per client tick at the start phase, keyed by the server's stored
        // address, so the same address across sessions adds to one total.
        TICKS.merge(server.f_105363_, 1, Integer::sum);

        // After five minutes of counted ticks the totals are written and the counter starts again.
        if (++ticksSinceSave >= SAVE_INTERVAL_TICKS) {
            ticksSinceSave = 0;
            saveAsync();
        }
    }

    /** Saves whatever has not been written yet. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.@NonNull LoggingOut event) {
        // Nothing counted since the last save means nothing to write, so no save is queued.
        if (ticksSinceSave > 0) {
            ticksSinceSave = 0;
            saveAsync();
        }
    }

    /** Ticks connected to {@code serverIp} across every session, 0 for one never joined. */
    public static int get(String serverIp) {
        load();
        return TICKS.getOrDefault(serverIp, 0);
    }

    private static Path path() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }

    private static void load() {
        if (loaded) return;
        // Set before reading, so a missing or unreadable file is tried once and the counts start
        // from zero instead of retrying every tick.
        loaded = true;

        Path path = path();
        if (!Files.exists(path)) return;

        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(path)) {
            properties.load(reader);
        } catch (Exception ignored) {
            return;
        }
        for (String ip : properties.stringPropertyNames()) {
            try {
                TICKS.put(ip, Integer.parseInt(properties.getProperty(ip)));
            } catch (NumberFormatException ignored) {
                // A corrupt line loses one server's total rather than the whole file.
            }
        }
    }

    private static void saveAsync() {
        Properties properties = new Properties();
        // The properties are filled here on the calling thread, so the background write sees a
        // snapshot and never reads the live map.
        TICKS.forEach((ip, ticks) -> properties.setProperty(ip, String.valueOf(ticks)));

        // The write runs on the background executor, keeping file access off the client thread.
        Util.m_183992_().execute(() -> {
            try (Writer writer = Files.newBufferedWriter(path())) {
                properties.store(writer, "Linggango Server Play Time");
            } catch (Exception ignored) {
                // Losing a save loses the time since the last one, not the session.
            }
        });
    }
}
