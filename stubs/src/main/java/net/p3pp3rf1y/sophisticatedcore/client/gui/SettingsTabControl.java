// Stand-in for Sophisticated Core's SettingsTabControl: only what this project calls.
package net.p3pp3rf1y.sophisticatedcore.client.gui;

import java.util.List;

import net.minecraft.client.renderer.Rect2i;

public class SettingsTabControl<C, T> {
    /**
     * Always empty here, unlike the real control, which gives its tab rectangles.
     */
    public List<Rect2i> getTabRectangles() {
        return List.of();
    }
}
