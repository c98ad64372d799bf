package com.wellevo.linggango.linggango_tweaks.beryl;

import net.minecraft.client.gui.GuiGraphics;

import snownee.jade.api.config.IWailaConfig;
import snownee.jade.overlay.DisplayHelper;

/**
 * Draws the notched panel described by a {@link BerylStyle}.
 */
public final class BerylFrames {

    private BerylFrames() {}

    /**
     * Draws the panel behind the overlay's content.
     *
     * @param x,y,w,h panel rectangle in screen space
     * @param alpha   the overlay's background alpha, applied to the style's own
     *                colours
     */
    public static void draw(GuiGraphics g, BerylStyle s, int x, int y, int w, int h, float alpha) {
        // An empty or inverted rectangle draws nothing.
        if (w <= 0 || h <= 0) return;

        // The cut never reaches past half of the panel's shorter side.
        int cut = Math.min(s.cornerCut, Math.min(w, h) / 2);

        int top = alpha(s.backgroundTop, alpha);
        int bot = alpha(s.backgroundBottom, alpha);

        // Batched so the many one-pixel fills are flushed together; the finally block always ends
        // the batch, even if a draw throws.
        DisplayHelper.beginBatch();
        try {
            // Fill: a full-height centre band, then the side bands between the cuts.
            DisplayHelper.INSTANCE.drawGradientRect(g, x + cut, y, w - cut * 2, h, top, bot);
            // Without a cut the centre band already covers the whole panel.
            if (cut > 0) {
                // Side bands shrink in towards the middle, which is what gives the
                // panel its notched silhouette.
                DisplayHelper.INSTANCE.drawGradientRect(g, x, y + cut, cut, h - cut * 2, top, bot);
                DisplayHelper.INSTANCE.drawGradientRect(g, x + w - cut, y + cut, cut, h - cut * 2, top, bot);
            }

            int frame = alpha(s.frameColor, alpha);

            // Edges
            DisplayHelper.fill(g, x + cut, y, x + w - cut, y + 1, frame);
            DisplayHelper.fill(g, x + cut, y + h - 1, x + w - cut, y + h, frame);
            DisplayHelper.fill(g, x, y + cut, x + 1, y + h - cut, frame);
            DisplayHelper.fill(g, x + w - 1, y + cut, x + w, y + h - cut, frame);

            // The diagonals across each cut corner, one pixel per step.
            for (int i = 0; i < cut; ++i) {
                // Rows run from the cut edge towards the corner, so the top diagonals climb
                // outward and the bottom ones descend outward.
                int ty = y + cut - 1 - i;
                int by = y + h - cut + i;
                DisplayHelper.fill(g, x + i, ty, x + i + 1, ty + 1, frame);
                DisplayHelper.fill(g, x + w - 1 - i, ty, x + w - i, ty + 1, frame);
                DisplayHelper.fill(g, x + i, by, x + i + 1, by + 1, frame);
                DisplayHelper.fill(g, x + w - 1 - i, by, x + w - i, by + 1, frame);
                // Fill the corner between the diagonal and the side band's end.
                DisplayHelper.fill(g, x + i, ty + 1, x + i + 1, y + cut, top);
                DisplayHelper.fill(g, x + w - 1 - i, ty + 1, x + w - i, y + cut, top);
                DisplayHelper.fill(g, x + i, y + h - cut, x + i + 1, by, bot);
                DisplayHelper.fill(g, x + w - 1 - i, y + h - cut, x + w - i, by, bot);
            }

            // A colour of 0 means the top line is not drawn.
            if (s.topLineColor != 0) {
                // Drawn over the top edge rather than above it.
                DisplayHelper.fill(g, x + cut, y, x + w - cut, y + 1, alpha(s.topLineColor, alpha));
            }

            // The outline lies one pixel outside the panel and skips the cut corners.
            if (s.outlineColor != 0) {
                int o = alpha(s.outlineColor, alpha);
                DisplayHelper.fill(g, x + cut, y - 1, x + w - cut, y, o);
                DisplayHelper.fill(g, x + cut, y + h, x + w - cut, y + h + 1, o);
                DisplayHelper.fill(g, x - 1, y + cut, x, y + h - cut, o);
                DisplayHelper.fill(g, x + w, y + cut, x + w + 1, y + h - cut, o);
            }

            // Panels of 6 pixels or less have no room for a two-pixel inset line on both sides.
            if (s.innerColor != 0 && w > 6 && h > 6) {
                int i = alpha(s.innerColor, alpha);
                // Inset two pixels from the panel's edges.
                DisplayHelper.fill(g, x + 2, y + 2, x + w - 2, y + 3, i);
                DisplayHelper.fill(g, x + 2, y + h - 3, x + w - 2, y + h - 2, i);
                DisplayHelper.fill(g, x + 2, y + 3, x + 3, y + h - 3, i);
                DisplayHelper.fill(g, x + w - 3, y + 3, x + w - 2, y + h - 3, i);
            }
        } finally {
            DisplayHelper.endBatch();
        }
    }

    /**
     * Applies the overlay's alpha to a style colour.
     */
    private static int alpha(int color, float alpha) {
        return IWailaConfig.IConfigOverlay.applyAlpha(color, alpha);
    }
}
