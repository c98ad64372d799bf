package com.wellevo.linggango.linggango_tweaks.client;

import com.wellevo.linggango.linggango_tweaks.snow.SnowProbe;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Runs a screenshot script named by the {@code lt.shotscript} property, outside production
 * only. Server-side instructions are dispatched onto the integrated server thread.
 *
 * <p>File format -- one instruction per line, unknown lines are skipped:
 * <ul>
 *   <li>{@code wait <client ticks>}
 *   <li>{@code cmd <chat command, without the slash>}
 *   <li>{@code shot <basename>} -- saved under the game dir's {@code screenshots/}
 *   <li>{@code gui} -- toggles the GUI
 *   <li>{@code sleep <x> <y> <z>} -- puts the player to sleep in the bed there
 *   <li>{@code biome <arg>}
 *   <li>{@code snowtick <n>}
 *   <li>{@code snowstats [n]}
 *   <li>{@code snowbench <x> <y> <z>}
 *   <li>{@code quit} -- stops the game
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT)
public final class ShotScript {
    private static final String FILE = System.getProperty("lt.shotscript");
    private static List<String> lines;
    private static int index;
    private static int waitTicks = 200; // Ticks to wait before the first instruction.

    private ShotScript() {
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // Does nothing when the property is missing, in production, or outside the end tick phase.
        if (FILE == null || FMLEnvironment.production || event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Waits for a player and a level before loading or running the script.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (lines != null && index >= lines.size()) return; // Sequence spent.
        if (lines == null) {
            try {
                lines = Files.readAllLines(Path.of(FILE));
            } catch (IOException e) {
                // An unreadable script file fails loudly instead of being skipped.
                throw new IllegalStateException(e);
            }

            // Start with the GUI hidden.
            mc.f_91066_.f_92062_ = true;
        }
        // The counter counts down each tick. The script runs once it goes past zero, and a wait n
        // sets it again.
        if (waitTicks-- > 0) return;
        // Several instructions run in the same tick until a wait or quit returns.
        while (index < lines.size()) {
            String line = lines.get(index++).strip();
            if (line.startsWith("wait ")) {
                waitTicks = Integer.parseInt(line.substring(5));
                return;
            } else if (line.startsWith("cmd ")) {
                mc.f_91074_.f_108617_.m_246623_(line.substring(4));
            } else if (line.startsWith("shot ")) {
                // The callback with the result message is empty, so the outcome of a shot is not
                // reported.
                Screenshot.m_92295_(mc.f_91069_, line.substring(5) + ".png", mc.m_91385_(), message -> {
                });
            } else if (line.equals("gui")) {
                mc.f_91066_.f_92062_ = !mc.f_91066_.f_92062_;
            } else if (line.startsWith("sleep ")) {
                String[] pos = line.substring(6).split(" ");
                BlockPos bed = new BlockPos(Integer.parseInt(pos[0]), Integer.parseInt(pos[1]), Integer.parseInt(pos[2]));
                // Server-side on the integrated thread; a refusal is reported back in chat.
                IntegratedServer server = mc.m_91092_();
                // Only the UUID is captured, so the server looks up its own player object on its
                // own thread.
                UUID id = mc.f_91074_.m_20148_();
                server.execute(() -> {
                    ServerPlayer player = server.m_6846_().m_11259_(id);
                    player.m_7720_(bed).ifLeft(problem -> player.m_213846_(Component.m_237113_("sleep failed: " + problem)));
                });
            } else if (line.startsWith("biome ") || line.startsWith("snowstats") || line.startsWith("snowbench ") || line.startsWith("snowtick ")) {
                // Snow probes run on the integrated server thread.
                String[] p = line.split(" ");
                IntegratedServer server = mc.m_91092_();
                UUID id = mc.f_91074_.m_20148_();
                server.execute(() -> {
                    ServerPlayer player = server.m_6846_().m_11259_(id);
                    switch (p[0]) {
                        case "biome" -> SnowProbe.biome(player, p[1]);
                        case "snowtick" -> SnowProbe.tick(player, Integer.parseInt(p[1]));
                        // snowstats defaults to 4 when no count is given.
                        case "snowstats" -> SnowProbe.stats(player, p.length > 1 ? Integer.parseInt(p[1]) : 4);
                        default -> SnowProbe.bench(player, new BlockPos(Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3])));
                    }
                });
            } else if (line.equals("quit")) {
                // Returning stops the rest of the script after quit is requested.
                mc.m_91395_();
                return;
            }
        }
    }
}
