// Stand-in for com.wellevo.linggango.difficulty_enhancement.client.ui.Skull: only what this project calls.
package com.wellevo.linggango.difficulty_enhancement.client.ui;

import com.wellevo.linggango.difficulty_enhancement.core.Tier;

import net.minecraft.client.gui.GuiGraphics;

public class Skull {
    /** Draws the tier's skull; nothing is drawn by the stand-in. */
    public void render(GuiGraphics g, int cx, int y, int scale, Tier tier) {
    }
}
