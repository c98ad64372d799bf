package com.wellevo.linggango.linggango_tweaks.echelon.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

/**
 * A zero-width tooltip component that only reserves the given vertical space.
 */
public final class EchelonSpacer implements ClientTooltipComponent {

    private final int height;

    /**
     * The height is stored as given, with no range check.
     */
    public EchelonSpacer(int height) {
        this.height = height;
    }

    @Override public int m_142103_() { return height; }

    /**
     * Zero width, so the spacer never widens the tooltip.
     */
    @Override public int m_142069_(Font font) { return 0; }
}
