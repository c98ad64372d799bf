package com.wellevo.linggango.linggango_tweaks.inventory;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.p3pp3rf1y.sophisticatedcore.client.gui.SettingsTabControl;

/**
 * Checks against the settings tabs that Sophisticated mods add to a screen.
 */
final class SophisticatedTabs {

    private SophisticatedTabs() {
    }

    /** Whether {@code screen} belongs to a Sophisticated mod. */
    static boolean owns(Screen screen) {
        // Matched by package prefix, so any screen class under net.p3pp3rf1y counts.
        return screen.getClass().getName().startsWith("net.p3pp3rf1y.");
    }

    /** Whether a settings tab overlaps the given rectangle on screen. */
    static boolean overlaps(Screen screen, int x, int y, int w, int h) {
        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof SettingsTabControl<?, ?> control) {
                for (Rect2i r : control.getTabRectangles()) {
                    // Half-open overlap test: rectangles that only touch at an edge do not
                    // overlap.
                    if (r.m_110085_() < x + w && x < r.m_110085_() + r.m_110090_()
                            && r.m_110086_() < y + h && y < r.m_110086_() + r.m_110091_()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
