// Stand-in for net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip: only what this project calls.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.util.FormattedCharSequence;

/**
 * Its renderText draws nothing, unlike the game's, which draws the text.
 */
public class ClientTextTooltip implements ClientTooltipComponent {
    /** text */
    private final FormattedCharSequence f_169936_;

    public ClientTextTooltip(FormattedCharSequence text) {
        this.f_169936_ = text;
    }

    @Override
    public int m_142103_() {
        return 10;
    }

    @Override
    public int m_142069_(net.minecraft.client.gui.Font font) {
        return font.m_92724_(f_169936_);
    }

    /** renderText */
    public void m_142440_(net.minecraft.client.gui.Font font, int x, int y, org.joml.Matrix4f matrix,
                          net.minecraft.client.renderer.MultiBufferSource.BufferSource buffers) {
    }
}
