/*
 * Builds a one-line tooltip component that draws the fixed label with the apex gradient style from
 * Gradients.apexPlain. The width is measured on the same display-ordered text that is drawn, so
 * the reported width matches the rendered line. All output happens in the text pass.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/**
 * A standalone tooltip line showing the "Apex Effect" label in the apex gradient.
 * It never reads the item's own tooltip.
 */
public final class ApexEffectTooltipComponent implements ClientTooltipComponent {

    public static final String LABEL = "Apex Effect";

    /**
     * This is the height in pixels that the component reports for its single text line.
     */
    private static final int LINE_HEIGHT = 9;

    @Override public int m_142103_() { return LINE_HEIGHT; }

    @Override
    public int m_142069_(Font font) {
        // The text is rebuilt on every call rather than cached, so each measurement uses the
        // current Gradients styling and the current Language instance.
        return font.m_92724_(order(title()));
    }

    @Override
    public void m_142440_(Font font, int x, int y, Matrix4f pose, MultiBufferSource.BufferSource bufferSource) {
        // The shader color is forced to opaque white before drawing, so a tint left by earlier
        // drawing cannot color the label. One source of such a tint is the shader color that
        // ApexStars sets per star.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // The text is drawn in white with no drop shadow and with the full-bright packed light
        // value 0xF000F0. Because of this, the gradient styling on the component gives the only
        // color.
        font.m_272191_(order(title()), x, y, 0xFFFFFFFF, false, pose, bufferSource,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
        // The buffer source is flushed here, so the text is submitted while the white shader color
        // is still in effect.
        bufferSource.m_109911_();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /**
     * The graphics pass draws nothing, because this component has no image part.
     */
    @Override
    public void m_183452_(Font font, int x, int y, GuiGraphics gg) {
        // text-only component
    }

    private static MutableComponent title() {
        return Gradients.apexPlain(Component.m_237113_(LABEL));
    }

    private static FormattedCharSequence order(Component component) {
        return Language.m_128107_().m_5536_(component);
    }
}
