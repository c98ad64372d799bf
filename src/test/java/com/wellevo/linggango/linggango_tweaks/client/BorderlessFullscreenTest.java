/*
 * Turns borderless fullscreen on through BorderlessFullscreen and checks three things: the flag,
 * the line written into the display client config file, and the f_85367_ flag of a windowed game's
 * window, which stays false. The earlier setting is put back in finally so later tests find the
 * config unchanged.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class BorderlessFullscreenTest {

    @Test
    void theChoiceIsSavedToTheDisplayConfigAndAWindowedGameKeepsItsMode() throws Exception {
        TestMod.start();
        // Reuses the client instance that m_91087_ returns if there is one; otherwise it builds
        // one on this thread.
        Minecraft mc = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft(Thread.currentThread());
        boolean before = BorderlessFullscreen.isEnabled();
        try {
            BorderlessFullscreen.setEnabled(true);
            assertTrue(BorderlessFullscreen.isEnabled());
            String file = Files.readString(TestMod.configFile(TestMod.config("linggango-display-client.toml")));
            assertTrue(file.contains("borderlessFullscreen = true"), file);
            assertFalse(mc.m_91268_().f_85367_, "windowed: the mode is not rebuilt");
        } finally {
            BorderlessFullscreen.setEnabled(before);
        }
    }
}
