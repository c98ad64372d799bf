// Stand-in for Jade's Tooltip: only what this project calls.
package snownee.jade.impl;

import net.minecraft.client.gui.GuiGraphics;

public class Tooltip {
    public static class Line {
        /**
         * Draws nothing in this stub, unlike Jade's tooltip line.
         */
        public void render(GuiGraphics guiGraphics, float x, float y, float maxX, float maxY) {
        }
    }
}
