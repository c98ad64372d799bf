/*
 * Draws a one-line frame-rate readout at the top of the screen, optionally extended with the
 * minimum and average over recent samples and with heap usage. The overlay lambda runs each frame.
 * It reads the config mode and feeds the current rate into a 60-slot ring buffer that accepts at
 * most one sample per SAMPLE_INTERVAL_MS. It then rebuilds the coloured string only when one of
 * its inputs changed. The sample buffer and the cached line fields are static state that persists
 * between frames.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jspecify.annotations.NonNull;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class FpsCounterHandler {

    private static final int MARGIN = 4;

    /**
     * Ring buffer length; at one sample per 1000 ms interval the buffer covers roughly the last
     * minute.
     */
    private static final int SAMPLE_LIMIT = 60;
    private static final long SAMPLE_INTERVAL_MS = 1000L;
    /**
     * Starts with RESET so the bar itself is not tinted by the colour of the value before it.
     */
    private static final String SEPARATOR = ChatFormatting.RESET + " | ";

    private static final int[] SAMPLES = new int[SAMPLE_LIMIT];
    private static int sampleCount = 0;
    /**
     * Next slot to overwrite. sampleCount stops at SAMPLE_LIMIT while the cursor keeps wrapping,
     * so once the buffer is full each new sample replaces the oldest.
     */
    private static int sampleCursor = 0;
    private static long lastSampleTime = 0L;

    /**
     * Cached string and the inputs it was built from; comparing them each frame means text() and
     * the width measurement run only when something changed.
     */
    private static String line;
    private static int lineWidth;
    private static int lineFps;
    private static boolean lineAdvanced;
    private static int lineMinimum;
    private static int lineAverage;
    private static int lineMemory;

    @SubscribeEvent
    public static void registerOverlays(@NonNull RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("fps_counter", FPS_COUNTER);
    }

    public static final IGuiOverlay FPS_COUNTER = (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_ || mc.f_91066_.f_92063_ || mc.f_91066_.f_92065_) {
            return;
        }

        DisplayClientConfig.FpsCounterMode mode = DisplayClientConfig.FPS_COUNTER_MODE.get();
        if (mode == DisplayClientConfig.FpsCounterMode.OFF) {
            return;
        }

        int fps = mc.m_260875_();
        sample(fps);

        boolean advanced = mode == DisplayClientConfig.FpsCounterMode.ADVANCED;
        // Outside ADVANCED these stay 0, so shifting sample statistics never force a rebuild;
        // memory uses -1 to mean disabled, which text() checks.
        int minimum = advanced ? minimum(fps) : 0;
        int average = advanced ? average(fps) : 0;
        int memory = DisplayClientConfig.FPS_COUNTER_MEMORY.get() ? memoryPercent() : -1;

        if (line == null || fps != lineFps || advanced != lineAdvanced
                || minimum != lineMinimum || average != lineAverage || memory != lineMemory) {
            line = text(fps, advanced, minimum, average, memory);
            lineWidth = mc.f_91062_.m_92895_(line);
            lineFps = fps;
            lineAdvanced = advanced;
            lineMinimum = minimum;
            lineAverage = average;
            lineMemory = memory;
        }

        int width = lineWidth;
        // Example: with screenWidth 320 and a 60-pixel line, CENTER gives x = 130 and RIGHT gives
        // x = 256.
        int x = switch (DisplayClientConfig.FPS_COUNTER_POSITION.get()) {
            case LEFT -> MARGIN;
            case CENTER -> (screenWidth - width) / 2;
            case RIGHT -> screenWidth - width - MARGIN;
        };

        guiGraphics.m_280056_(mc.f_91062_, line, x, MARGIN, 0xFFFFFFFF, true);
    };

    /**
     * Example: 12 fps in simple mode with memory 80 gives red "12 FPS", then the separator, then
     * gold "mem 80%". Advanced mode replaces " FPS" with min and avg entries, each coloured by its
     * own value.
     */
    static String text(int fps, boolean advanced, int minimum, int average, int memory) {
        StringBuilder text = new StringBuilder();

        text.append(colorForRate(fps)).append(fps);
        if (advanced) {
            text.append(SEPARATOR).append(colorForRate(minimum)).append("min ").append(minimum);
            text.append(SEPARATOR).append(colorForRate(average)).append("avg ").append(average);
        } else {
            text.append(" FPS");
        }

        if (memory >= 0) {
            text.append(SEPARATOR).append(colorForUsage(memory)).append("mem ").append(memory).append('%');
        }

        text.append(ChatFormatting.RESET);

        return text.toString();
    }

    /**
     * Throttled by elapsed clock time rather than by frame count, so the buffer spans the same
     * duration at any frame rate.
     */
    private static void sample(int fps) {
        long now = Util.m_137550_();
        if (now - lastSampleTime < SAMPLE_INTERVAL_MS) {
            return;
        }

        lastSampleTime = now;
        SAMPLES[sampleCursor] = fps;
        sampleCursor = (sampleCursor + 1) % SAMPLE_LIMIT;
        if (sampleCount < SAMPLE_LIMIT) {
            sampleCount++;
        }
    }

    /**
     * Scans only filled slots. Before any sample exists it returns the caller's current rate
     * instead of an empty-buffer value.
     */
    private static int minimum(int fallback) {
        if (sampleCount == 0) {
            return fallback;
        }

        int minimum = SAMPLES[0];
        for (int i = 1; i < sampleCount; i++) {
            if (SAMPLES[i] < minimum) {
                minimum = SAMPLES[i];
            }
        }
        return minimum;
    }

    private static int average(int fallback) {
        if (sampleCount == 0) {
            return fallback;
        }

        int sum = 0;
        for (int i = 0; i < sampleCount; i++) {
            sum += SAMPLES[i];
        }
        // Integer division truncates; for example, samples 59, 60 and 60 give 179 / 3 = 59.
        return sum / sampleCount;
    }

    private static int memoryPercent() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        // Multiplying in long before dividing keeps the fraction; for example, 3 GiB used of a 4
        // GiB maximum gives 75.
        return (int) (used * 100L / runtime.maxMemory());
    }

    /**
     * Below 9 gives dark red, 9 to 15 red, 16 to 29 gold, and 30 or more the default colour.
     */
    private static ChatFormatting colorForRate(int fps) {
        if (fps < 9) {
            return ChatFormatting.DARK_RED;
        }
        if (fps < 16) {
            return ChatFormatting.RED;
        }
        if (fps < 30) {
            return ChatFormatting.GOLD;
        }
        return ChatFormatting.RESET;
    }

    /**
     * 100 or more gives dark red, 90 to 99 red, 75 to 89 gold, and anything lower the default
     * colour.
     */
    private static ChatFormatting colorForUsage(int percent) {
        if (percent >= 100) {
            return ChatFormatting.DARK_RED;
        }
        if (percent >= 90) {
            return ChatFormatting.RED;
        }
        if (percent >= 75) {
            return ChatFormatting.GOLD;
        }
        return ChatFormatting.RESET;
    }
}
