// Stand-in for Jade's DisplayHelper: only what this project calls.
package snownee.jade.overlay;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.FormattedCharSequence;

/**
 * Every draw method here does nothing; Jade renders them.
 */
public class DisplayHelper {
    public static final DisplayHelper INSTANCE = new DisplayHelper();

    public static void beginBatch() {
    }

    public static void endBatch() {
    }

    public static void fill(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
    }

    public void drawGradientRect(GuiGraphics graphics, int x, int y, int w, int h, int startColor, int endColor) {
    }

    /** The drawText overload that the others forward to; Beryl's typewriter clips its text. */
    public void drawText(GuiGraphics guiGraphics, FormattedCharSequence text, float x, float y, int color) {
    }
}
