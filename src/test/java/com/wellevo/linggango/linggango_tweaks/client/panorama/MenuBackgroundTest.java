/*
 * Checks MenuBackground.renderWorld against a GuiGraphics that records its fills. With blur on,
 * renderWorld returns true, draws one fill over the whole screen and posts a
 * ScreenEvent.BackgroundRendered for that screen. With MENU_BLUR at 0 it returns false.
 */
package com.wellevo.linggango.linggango_tweaks.client.panorama;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;

/** The backgrounds the screen hooks draw: the blurred world in a world, and vanilla's own when the blur is off. */
class MenuBackgroundTest {

    @Test
    void inAWorldMenusGetTheTintedBlurAndVanillaKeepsItsBackdropWithoutIt() {
        TestMod.start();
        // Reuses the client that m_91087_ returns if there is one, and otherwise constructs one on
        // this thread.
        Minecraft mc = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft(Thread.currentThread());
        List<int[]> fills = new ArrayList<>();
        // Only m_280509_ is overridden, and it records the bounds and colour of each call, so
        // fills.get(0) is the first fill renderWorld issued.
        GuiGraphics graphics = new GuiGraphics() {
            @Override
            public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
                fills.add(new int[] {minX, minY, maxX, maxY, color});
            }
        };
        Screen screen = new Screen(Component.m_237113_("Options")) {};
        screen.m_6575_(mc, 427, 240);
        List<Screen> posted = new ArrayList<>();
        // Collecting the posted screens lets the test check that exactly one event was fired, and
        // that it was for this screen.
        MinecraftForge.EVENT_BUS.addListener((ScreenEvent.BackgroundRendered event) -> posted.add(event.getScreen()));

        assertTrue(MenuBackground.renderWorld(screen, graphics));
        // The fill spans 0,0 to 427,240, the same size passed to m_6575_, and 0x40000000 is black
        // with alpha 0x40.
        assertArrayEquals(new int[] {0, 0, 427, 240, 0x40000000}, fills.get(0), "the dark wash over the whole screen");
        assertEquals(List.of(screen), posted);

        // MENU_BLUR is set to 0 and then restored in finally, so the shared config value is
        // unchanged for other tests.
        int blur = DisplayClientConfig.MENU_BLUR.get();
        DisplayClientConfig.MENU_BLUR.set(0);
        try {
            assertFalse(MenuBackground.renderWorld(screen, graphics));
        } finally {
            DisplayClientConfig.MENU_BLUR.set(blur);
        }
    }
}
