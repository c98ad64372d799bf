package com.wellevo.linggango.linggango_tweaks.trash.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws small panels from vanilla's generic_54 chest texture.
 */
final class VanillaPanel {
    static final ResourceLocation CHEST =
            new ResourceLocation("textures/gui/container/generic_54.png");
    private static final int EDGE = 4;

    private VanillaPanel() {}

    /** The chest screen's top strip, 1px rows repeated down to {@code inventoryTop}, then its player-inventory band. */
    static void background(GuiGraphics g, int x, int y, int width, int height, int inventoryTop) {
        g.m_280218_(CHEST, x, y, 0, 0, width, 17);
        // Repeats texture row 16 once per screen row from 17 up to inventoryTop, stretching the
        // chest body to any height.
        for (int row = 17; row < inventoryTop; row++) g.m_280218_(CHEST, x, y + row, 0, 16, width, 1);
        g.m_280218_(CHEST, x, y + inventoryTop, 0, 126, width, height - inventoryTop);
    }

    /** A vanilla item slot (its sunken 18x18 tile) with the content origin at {@code (x, y)}. */
    static void slot(GuiGraphics g, int x, int y) {
        // Texel (7,17) is the top-left of the chest's first slot border. The 1px offset puts the
        // 16x16 content at (x, y).
        g.m_280218_(CHEST, x - 1, y - 1, 7, 17, 18, 18);
    }

    /**
     * Fills {@code (x, y, w, h)} with the chest frame: fixed corners, with the edges and center
     * stretched from single texel strips.
     */
    static void frame(GuiGraphics g, int x, int y, int w, int h) {
        // Requires w and h of at least 2 * EDGE, which is 8. Smaller values give negative inner
        // sizes.
        int iw = w - 2 * EDGE, ih = h - 2 * EDGE;
        // Corners.
        g.m_280218_(CHEST, x, y, 0, 0, EDGE, EDGE);
        g.m_280218_(CHEST, x + w - EDGE, y, 172, 0, EDGE, EDGE);
        g.m_280218_(CHEST, x, y + h - EDGE, 0, 218, EDGE, EDGE);
        g.m_280218_(CHEST, x + w - EDGE, y + h - EDGE, 172, 218, EDGE, EDGE);
        // Edges, stretched along the border itself.
        g.m_280411_(CHEST, x + EDGE, y, iw, EDGE, EDGE, 0, 1, EDGE, 256, 256);
        g.m_280411_(CHEST, x + EDGE, y + h - EDGE, iw, EDGE, EDGE, 218, 1, EDGE, 256, 256);
        g.m_280411_(CHEST, x, y + EDGE, EDGE, ih, 0, EDGE, EDGE, 1, 256, 256);
        g.m_280411_(CHEST, x + w - EDGE, y + EDGE, EDGE, ih, 172, EDGE, EDGE, 1, 256, 256);
        // Center.
        g.m_280411_(CHEST, x + EDGE, y + EDGE, iw, ih, EDGE, EDGE, 1, 1, 256, 256);
    }
}
