/*
 * Collects static drawing helpers and two button types for menus, all painting filled rectangles
 * whose colours go through argb for alpha. Palette carries the colours that frame, divider and the
 * buttons read, while vignette takes a bare background colour. StyledButton exposes public fields
 * hoverP, holdProgress and globalAlpha that callers set or advance through updateAnimation and its
 * render method reads; LinkButton reuses them with a text-only look.
 */
package com.wellevo.linggango.linggango_tweaks.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jspecify.annotations.NonNull;

/**
 * Shared drawing helpers, palettes and buttons for menus.
 */
@OnlyIn(Dist.CLIENT)
public final class Popup {
    /** A theme: what to paint and in which colour. */
    public record Palette(int background, int panel, int accent, int accentDim, int textLight, int textDim) {
    }

    private Popup() {
    }

    /** Darkens the whole screen, darker still toward the left and right edges. */
    public static void vignette(@NonNull GuiGraphics g, int width, int height, float alpha, int background) {
        // Blending is on for these fills and switched off again afterwards.
        RenderSystem.enableBlend();
        g.m_280509_(0, 0, width, height, argb(alpha * 0.8f, background));
        // Forty one-pixel columns per side, darkest at the edge: t = (1 - x/40)^2 gives 1 at x = 0
        // and 0.25 at x = 20, so alpha * 0.6 falling to alpha * 0.15.
        for (int x = 0; x < 40; x++) {
            float t = (float) Math.pow(1.0f - x / 40.0f, 2.0);
            g.m_280509_(x, 0, x + 1, height, argb(alpha * t * 0.6f, 0));
            g.m_280509_(width - x - 1, 0, width - x, height, argb(alpha * t * 0.6f, 0));
        }
        RenderSystem.disableBlend();
    }

    /** A panel with an accent rule on its top edge, a bottom rule and corner brackets. */
    public static void frame(@NonNull GuiGraphics g, int x, int y, int width, int height, float alpha, @NonNull Palette palette) {
        // The panel body is slightly translucent, at 95% of alpha.
        g.m_280509_(x, y, x + width, y + height, argb(alpha * 0.95f, palette.panel()));
        g.m_280509_(x, y, x + width, y + 1, argb(alpha, palette.accent()));
        g.m_280509_(x, y + height - 1, x + width, y + height, argb(alpha, palette.accent()));
        // One bracket per corner; the flip flags turn it inward from the right and bottom edges.
        bracket(g, x, y, false, false, alpha, palette.accent());
        bracket(g, x + width, y, true, false, alpha, palette.accent());
        bracket(g, x, y + height, false, true, alpha, palette.accent());
        bracket(g, x + width, y + height, true, true, alpha, palette.accent());
    }

    /** A one-pixel rule, dimmer than a frame edge. */
    public static void divider(@NonNull GuiGraphics g, int x1, int x2, int y, float alpha, int accentDim) {
        g.m_280509_(x1, y, x2, y + 1, argb(alpha * 0.45f, accentDim));
    }

    private static void bracket(GuiGraphics g, int x, int y, boolean flipX, boolean flipY, float alpha, int accent) {
        int size = 6;
        int dx = flipX ? -1 : 1;
        int dy = flipY ? -1 : 1;
        int c = argb(alpha, accent);
        // An L of two 6-pixel strokes from the corner; flipped, the rectangle extends toward
        // smaller coordinates, so at x + width it covers the 6 columns just inside the edge.
        g.m_280509_(x, y, x + size * dx, y + dy, c);
        g.m_280509_(x, y, x + dx, y + size * dy, c);
    }

    /** Linear interpolation. */
    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /** Packs a float alpha and an RGB value into ARGB. */
    public static int argb(float alpha, int rgb) {
        // Alpha is clamped to 0..1, scaled and truncated; e.g. argb(0.5f, 0x68B0E0) gives 127 as
        // the high byte, 0x7F68B0E0. Any high byte already in rgb is dropped.
        return ((int) (Math.max(0, Math.min(1, alpha)) * 255.0f)) << 24 | (rgb & 0xFFFFFF);
    }

    /** Blends two RGB colours. */
    public static int mix(int from, int to, float t) {
        // Each channel is interpolated on its own and truncated; the alpha byte of both inputs is
        // ignored, and t 0 or 1 returns from or to.
        int r = (int) lerp(from >> 16 & 255, to >> 16 & 255, t);
        int g = (int) lerp(from >> 8 & 255, to >> 8 & 255, t);
        int b = (int) lerp(from & 255, to & 255, t);
        return r << 16 | g << 8 | b;
    }

    /**
     * A menu button with a hover fill, a growing accent bar, and an optional hold meter.
     *
     * <p>Primary buttons carry the accent and show the hold meter; secondary ones stay quiet.
     */
    public static class StyledButton extends Button {
        protected final Palette palette;
        protected final boolean primary;
        /**
         * updateAnimation keeps hoverP between 0 and 1 when it starts there; render scales colours
         * and sizes by it.
         */
        public float hoverP = 0.0f;
        public float holdProgress = 0.0f;
        public float globalAlpha = 1.0f;

        public StyledButton(int x, int y, int w, int h, @NonNull String label, boolean primary, @NonNull Palette palette, @NonNull OnPress onPress) {
            super(x, y, w, h, Component.m_237113_(label).m_130940_(ChatFormatting.BOLD), onPress, f_252438_);
            this.primary = primary;
            this.palette = palette;
        }

        /** Moves the hover fade toward its target. */
        public void updateAnimation(float dt, boolean hovered) {
            // Closes a share 1 - 0.78^dt of the gap each call; dt 1 closes 22%, and two steps of
            // dt 0.5 end where one step of dt 1 does.
            hoverP = Popup.lerp(hoverP, hovered ? 1.0f : 0.0f, 1.0f - (float) Math.pow(0.78f, dt));
        }

        @Override
        public void m_87963_(@NonNull GuiGraphics g, int mx, int my, float pt) {
            // Returning here, before the pose push, keeps push and pop paired.
            if (!this.f_93624_ || this.globalAlpha < 0.05f) return;

            // Scales by up to 3% about the button's centre: translate to the centre, scale,
            // translate back.
            float scale = 1.0f + hoverP * 0.03f;
            float cx = m_252754_() + this.f_93618_ / 2.0f;
            float cy = m_252907_() + this.f_93619_ / 2.0f;
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, cy, 0.0f);
            g.m_280168_().m_85841_(scale, scale, 1.0f);
            g.m_280168_().m_252880_(-cx, -cy, 0.0f);

            g.m_280509_(m_252754_(), m_252907_(), m_252754_() + this.f_93618_, m_252907_() + this.f_93619_,
                    argb(this.globalAlpha * (0.6f + 0.2f * hoverP), palette.background()));

            // The hold meter fills left to right in proportion to holdProgress, on primary buttons
            // only.
            if (primary && holdProgress > 0.0f) {
                g.m_280509_(m_252754_(), m_252907_(), m_252754_() + (int) (this.f_93618_ * holdProgress),
                        m_252907_() + this.f_93619_, argb(this.globalAlpha * 0.7f, palette.accent()));
            }

            if (hoverP > 0.05f) {
                g.m_280509_(m_252754_() - 1, m_252907_() - 1, m_252754_() + this.f_93618_ + 1, m_252907_() + this.f_93619_ + 1,
                        argb(this.globalAlpha * hoverP * 0.4f, palette.accent()));
            }

            // The left bar widens from 3 to 7 pixels as hoverP goes to 1.
            int barW = 3 + (int) (4.0f * hoverP);
            int barColor = primary ? palette.accent() : palette.textDim();
            g.m_280509_(m_252754_(), m_252907_(), m_252754_() + barW, m_252907_() + this.f_93619_,
                    argb(this.globalAlpha, barColor));

            int textColor = primary ? palette.accent() : palette.textLight();
            // Past 0.85 of a hold the text turns white.
            if (holdProgress > 0.85f) textColor = 0xFFFFFF;

            g.m_280653_(Minecraft.m_91087_().f_91062_, this.m_6035_(), m_252754_() + this.f_93618_ / 2,
                    m_252907_() + (this.f_93619_ - 8) / 2, argb(this.globalAlpha, textColor));

            // Restores the pose pushed above so the scale does not carry into later drawing.
            g.m_280168_().m_85849_();
        }
    }

    /** A text-only button that underlines on hover. */
    public static class LinkButton extends StyledButton {
        public LinkButton(int x, int y, int w, int h, @NonNull String label, @NonNull Palette palette, @NonNull OnPress onPress) {
            super(x, y, w, h, label, false, palette, onPress);
            // Replaces the bold message set by StyledButton with plain text.
            this.m_93666_(Component.m_237113_(label));
        }

        @Override
        public void m_87963_(@NonNull GuiGraphics g, int mx, int my, float pt) {
            if (!this.f_93624_ || this.globalAlpha < 0.05f) return;
            Font font = Minecraft.m_91087_().f_91062_;
            int cx = m_252754_() + this.f_93618_ / 2;
            int ty = m_252907_() + (this.f_93619_ - 8) / 2;
            g.m_280653_(font, this.m_6035_(), cx, ty, argb(this.globalAlpha, mix(palette.textDim(), palette.accent(), hoverP)));
            if (hoverP > 0.05f) {
                // The underline grows out from the centre to the text's full width, measured by
                // m_92852_, as hoverP reaches 1; it sits 10 pixels below the text top.
                int half = (int) ((font.m_92852_(this.m_6035_())) / 2.0f * hoverP);
                g.m_280509_(cx - half, ty + 10, cx + half, ty + 11, argb(this.globalAlpha * hoverP, palette.accent()));
            }
        }
    }
}
