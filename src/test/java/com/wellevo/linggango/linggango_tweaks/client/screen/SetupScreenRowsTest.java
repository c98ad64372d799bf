/*
 * Clicks rows of SetupScreen and checks that each click changes both the live handler state and
 * the matching DisplayClientConfig value. row starts the test mod, lays the screen out with
 * m_6575_ and returns the first button whose label starts with the row name.
 */
package com.wellevo.linggango.linggango_tweaks.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.wellevo.linggango.linggango_tweaks.tweak.minecraft.LeafCullingHandler;
import com.wellevo.linggango.linggango_tweaks.tweak.minecraft.WaterDepthTint;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.events.GuiEventListener;

import org.junit.jupiter.api.Test;

class SetupScreenRowsTest {

    /**
     * The prefix match is needed because labels carry the current value after the name, as in
     * Water depth tint: 100%.
     */
    private static AbstractButton row(SetupScreen screen, String label) {
        TestMod.start();
        Minecraft mc = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft(Thread.currentThread());
        screen.m_6575_(mc, 427, 240);
        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof AbstractButton b && b.m_6035_().getString().startsWith(label)) return b;
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    void theMangroveRootRowSwitchesRootCullingAndItsSetting() {
        // The row toggles whatever the current state is, so the test expects the negation and
        // restores before at the end.
        boolean before = LeafCullingHandler.cullsRoots();
        row(new SetupScreen(null), "Cull mangrove roots").m_5691_();
        assertEquals(!before, LeafCullingHandler.cullsRoots());
        assertEquals(!before, DisplayClientConfig.CULL_MANGROVE_ROOTS.get());
        LeafCullingHandler.setCullRoots(before);
    }

    @Test
    void theWaterTintRowStepsTheTintStrength() {
        TestMod.start();
        // Strength is set to 100 first, so the cycle starts from a known step.
        WaterDepthTint.setStrength(100);
        AbstractButton tint = row(new SetupScreen(null), "Water depth tint");
        assertEquals("Water depth tint: 100%", tint.m_6035_().getString());
        // 100% wraps round to off, then to 50%.
        tint.m_5691_();
        assertEquals(0, WaterDepthTint.getStrength());
        tint.m_5691_();
        assertEquals(50, WaterDepthTint.getStrength());
        // The new strength is also stored in WATER_DEPTH_TINT, and setStrength(100) afterwards
        // puts back the starting step.
        assertEquals(50, DisplayClientConfig.WATER_DEPTH_TINT.get());
        WaterDepthTint.setStrength(100);
    }
}
