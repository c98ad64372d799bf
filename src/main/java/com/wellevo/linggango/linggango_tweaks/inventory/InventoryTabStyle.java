package com.wellevo.linggango.linggango_tweaks.inventory;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The inventory tab look, sampled from the active {@code inventory.png} at resource reload: the
 * face is the frame's panel color, the border ring is copied from the frame's right edge, and the
 * text color is picked light or dark from the panel's luminance. A failed sample leaves the
 * previous look in place.
 */
public record InventoryTabStyle(
        int[] topRight, int[] bottomRight, int[] right,
        int[] top, int[] bottom, int panel, int ink) {

    /** Thickness in pixels of the border ring sampled from the frame. */
    public static final int BORDER = 4;

    private static final ResourceLocation FRAME =
            new ResourceLocation("textures/gui/container/inventory.png");

    static InventoryTabStyle current;

    /** Re-samples the look from the active resource stack; called on every resource reload. */
    public static void reload(ResourceManager manager) {
        // Both the stream and the image are closed by try-with-resources, even when derive throws.
        try (InputStream in = manager.m_215595_(FRAME);
             NativeImage frame = NativeImage.m_85058_(in)) {
            InventoryTabStyle style = derive(frame);
            if (style != null) {
                // Only a successful sample replaces the look; a null result keeps the previous
                // one, and current stays null until the first success.
                current = style;
            }
        } catch (IOException | RuntimeException e) {
            // No readable frame texture - keep the previous look.
        }
    }

    /** Samples the colors off an inventory frame, or null when the texture is too small. */
    static InventoryTabStyle derive(NativeImage frame) {
        // Below the vanilla 176x166 frame size the fixed sample coordinates would read outside the
        // image, so no style is derived.
        if (frame.m_84982_() < 176 || frame.m_85084_() < 166) {
            return null;
        }
        int[] topRight = new int[BORDER * BORDER];
        int[] bottomRight = new int[BORDER * BORDER];
        int[] right = new int[BORDER];
        int[] top = new int[BORDER];
        int[] bottom = new int[BORDER];
        for (int i = 0; i < BORDER; i++) {
            // The right edge is sampled at x 172..175, the last four columns of the 176-wide
            // frame, on row 100; top and bottom come from column 100.
            right[i] = argb(frame.m_84985_(172 + i, 100));
            top[i] = argb(frame.m_84985_(100, i));
            bottom[i] = argb(frame.m_84985_(100, 162 + i));
            for (int x = 0; x < BORDER; x++) {
                topRight[i * BORDER + x] = argb(frame.m_84985_(172 + x, i));
                bottomRight[i * BORDER + x] = argb(frame.m_84985_(172 + x, 162 + i));
            }
        }
        // Column 170 sits just inside the right border, so it reads the panel face rather than the
        // ring.
        int panel = argb(frame.m_84985_(170, 100));
        // Rec. 709 luma weights; for example a panel of 0xC6C6C6 gives 198, so the ink is dark
        // gray, while anything under 115 gets the light ink.
        int luma = (int) (0.2126 * ((panel >> 16) & 0xFF) + 0.7152 * ((panel >> 8) & 0xFF) + 0.0722 * (panel & 0xFF));
        int ink = luma < 115 ? 0xFFEDE0D4 : 0xFF404040;
        return new InventoryTabStyle(topRight, bottomRight, right, top, bottom, panel, ink);
    }

    /** Draws the tab: border ring on the top, bottom and right, solid panel face. */
    void draw(GuiGraphics g, int x0, int y0, int width, int height, float k) {
        int x1 = x0 + width;
        int y1 = y0 + height;
        // The right border occupies the last BORDER columns; the top and bottom rows stop at this
        // edge so the corners are drawn once, from the corner arrays.
        int edge = x1 - BORDER;
        // The face is filled first so the border rows drawn after it sit on top.
        g.m_280509_(x0, y0 + BORDER, edge, y1 - BORDER, shade(panel, k));
        for (int i = 0; i < BORDER; i++) {
            fill(g, x0, y0 + i, edge, y0 + i + 1, top[i], k);
            fill(g, x0, y1 - BORDER + i, edge, y1 - BORDER + i + 1, bottom[i], k);
            fill(g, edge + i, y0 + BORDER, edge + i + 1, y1 - BORDER, right[i], k);
            for (int x = 0; x < BORDER; x++) {
                fill(g, edge + x, y0 + i, edge + x + 1, y0 + i + 1, topRight[i * BORDER + x], k);
                fill(g, edge + x, y1 - BORDER + i, edge + x + 1, y1 - BORDER + i + 1, bottomRight[i * BORDER + x], k);
            }
        }
    }

    private static void fill(GuiGraphics g, int x0, int y0, int x1, int y1, int color, float k) {
        // Fully transparent samples are skipped so the face shows through instead of being painted
        // black by shade's forced alpha.
        if (color >>> 24 != 0) {
            g.m_280509_(x0, y0, x1, y1, shade(color, k));
        }
    }

    /** Scales a color's RGB by {@code k}, keeping full alpha. */
    static int shade(int color, float k) {
        // k is not clamped; a k above 1 can push a channel past 255 and spill into the
        // neighbouring channel's bits.
        int r = (int) (((color >> 16) & 0xFF) * k);
        int gr = (int) (((color >> 8) & 0xFF) * k);
        int b = (int) ((color & 0xFF) * k);
        return 0xFF000000 | r << 16 | gr << 8 | b;
    }

    /** NativeImage pixels are ABGR; swaps red and blue to get ARGB. */
    private static int argb(int abgr) {
        // For example 0xFF112233 (ABGR) becomes 0xFF332211: alpha and green stay, red and blue
        // swap.
        return (abgr & 0xFF00_FF00) | ((abgr & 0xFF) << 16) | ((abgr >> 16) & 0xFF);
    }
}
