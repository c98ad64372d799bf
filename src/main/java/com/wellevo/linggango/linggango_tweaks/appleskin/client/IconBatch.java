/*
 * Batches textured 9x9 quads from one sheet into a single draw. begin() stores the current pose
 * matrix and a quad buffer in static fields and sets blend, shader, texture and alpha; icon()
 * appends quads to that buffer; end() uploads and draws it, restores colour and blend, and clears
 * the fields. Calls must come in that order, and because the state is static only one batch can be
 * open at a time.
 */
package com.wellevo.linggango.linggango_tweaks.appleskin.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Batches 9x9 icon quads from one texture into a single buffer, drawn at the caller's pose
 * with the position-texture shader.
 */
final class IconBatch {
    static final int SIZE = 9;
    static final ResourceLocation MOD_ICONS = ResourceLocation.fromNamespaceAndPath("appleskin", "textures/icons.png");
    static final ResourceLocation VANILLA_ICONS = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/gui/icons.png");

    /**
     * Converts texel positions to UV for a 256x256 sheet: u=16 spans 16/256=0.0625 to 25/256.
     */
    private static final float SCALE = 1f / 256f;

    private static Matrix4f pose;
    private static BufferBuilder buffer;

    static void begin(GuiGraphics graphics, ResourceLocation texture, float alpha) {
        pose = graphics.m_280168_().m_85850_().m_252922_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, texture);
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
        buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
    }

    static void icon(int x, int y, int u, int v) {
        float x1 = x + SIZE, y1 = y + SIZE;
        float u0 = u * SCALE, u1 = (u + SIZE) * SCALE, v0 = v * SCALE, v1 = (v + SIZE) * SCALE;
        // Corners go top-left, bottom-left, bottom-right, top-right, all at depth 0.
        buffer.m_252986_(pose, x, y, 0).m_7421_(u0, v0).m_5752_();
        buffer.m_252986_(pose, x, y1, 0).m_7421_(u0, v1).m_5752_();
        buffer.m_252986_(pose, x1, y1, 0).m_7421_(u1, v1).m_5752_();
        buffer.m_252986_(pose, x1, y, 0).m_7421_(u1, v0).m_5752_();
    }

    static void end() {
        BufferUploader.m_231202_(buffer.m_231175_());
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
        // With the fields cleared, a stray icon() after end() hits a null buffer instead of
        // writing to a finished one.
        buffer = null;
        pose = null;
    }

    private IconBatch() {}
}
