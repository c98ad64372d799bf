// Stand-in for Jade's TooltipRenderer: only what this project calls.
package snownee.jade.overlay;

import net.minecraft.client.gui.GuiGraphics;

public class TooltipRenderer {
    /** The lines' draw, which Beryl's line stagger wraps. */
    public void draw(GuiGraphics guiGraphics) {
    }
}
