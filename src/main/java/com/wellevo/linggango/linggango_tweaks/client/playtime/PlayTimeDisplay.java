package com.wellevo.linggango.linggango_tweaks.client.playtime;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.jspecify.annotations.Nullable;

/**
 * Formats play time: minutes while it is under an hour, one decimal hour from an hour, a whole
 * number of hours from a hundred. One format for both displays means both read the same way.
 */
public final class PlayTimeDisplay {

    private static final double TICKS_PER_HOUR = 20.0 * 60 * 60;
    private static final int TICKS_PER_MINUTE = 20 * 60;

    // Neutral grey.
    private static final int COLOR = 0xFF808080;

    private PlayTimeDisplay() {}

    /** {@code null} when there is nothing to show, so the caller draws no second line at all. */
    public static @Nullable String format(int ticks) {
        // Zero or negative ticks give no text, matching a world or server with no recorded time.
        if (ticks <= 0) return null;
        double hours = ticks / TICKS_PER_HOUR;
        // From a hundred hours the decimal is dropped: 360000000 ticks is 5000.0 hours and shows
        // as "5000h".
        if (hours >= 100) return (int) hours + "h";
        if (hours >= 1) return String.format(java.util.Locale.ROOT, "%.1fh", hours);
        // Anything under a minute still shows "1m", so a positive count never reads as zero; 2400
        // ticks shows "2m".
        return Math.max(1, ticks / TICKS_PER_MINUTE) + "m";
    }

    public static int width(String text) {
        return Minecraft.m_91087_().f_91062_.m_92895_(text);
    }

    public static void draw(GuiGraphics g, String text, int x, int y) {
        g.m_280056_(Minecraft.m_91087_().f_91062_, text, x, y, COLOR, false);
    }
}
