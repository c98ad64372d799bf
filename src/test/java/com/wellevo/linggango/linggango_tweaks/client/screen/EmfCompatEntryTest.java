/*
 * Clicks the EMF Compat button in ExtrasMenuScreen and checks that the EMF Compat ConfigScreen
 * becomes current. Calling m_7379_ on that screen must make the extras screen current again, so
 * the config screen returns to the screen that opened it.
 */
package com.wellevo.linggango.linggango_tweaks.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.events.GuiEventListener;

import org.junit.jupiter.api.Test;

import strm.emfcompat.core.client.ConfigScreen;

class EmfCompatEntryTest {

    @Test
    void theExtrasMenuOpensTheEmfCompatOptions() {
        TestMod.start();
        Minecraft mc = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft(Thread.currentThread());
        ExtrasMenuScreen extras = new ExtrasMenuScreen(null);
        extras.m_6575_(mc, 427, 240);
        try {
            for (GuiEventListener child : extras.m_6702_()) {
                // The button is found by its label text, and m_5691_ is called on the match.
                if (child instanceof AbstractButton b && b.m_6035_().getString().equals("EMF Compat")) b.m_5691_();
            }
            ConfigScreen screen = assertInstanceOf(ConfigScreen.class, mc.f_91080_);
            assertEquals("EMF Compat", screen.m_96636_().getString());
            screen.m_6575_(mc, 427, 240);
            screen.m_7379_();
            assertEquals(extras, mc.f_91080_);
        } finally {
            // m_91152_ is called with null in finally, as in the other screen tests, to reset the
            // shared client.
            mc.m_91152_(null);
        }
    }
}
