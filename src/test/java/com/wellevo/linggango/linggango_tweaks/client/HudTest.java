/*
 * Checks the FPS line that FpsCounterHandler.text builds, after every ChatFormatting code is
 * stripped so only the visible text is compared.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.ChatFormatting;

import org.junit.jupiter.api.Test;

class HudTest {

    private static String plain(String text) {
        for (ChatFormatting f : ChatFormatting.values()) text = text.replace(f.toString(), "");
        return text;
    }

    @Test
    void theFpsLineGrowsMinAndAverageInAdvancedModeAndMemoryWhenAsked() {
        // Simple mode with memory -1 shows just the count and the FPS label.
        String simple = plain(FpsCounterHandler.text(60, false, 0, 0, -1));
        assertEquals("60 FPS", simple);
        // Advanced mode lists 144, min 30 and avg 120 in that order, ends with 42 as a percentage,
        // and drops the FPS label.
        String advanced = plain(FpsCounterHandler.text(144, true, 30, 120, 42));
        assertTrue(advanced.startsWith("144 | min 30 | avg 120"), advanced);
        assertTrue(advanced.endsWith("42%"), advanced);
        assertFalse(advanced.contains("FPS"));
    }
}
