// Stand-in for net.minecraft.client.gui.GuiGraphics: only what this project calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/**
 * Every draw call here has an empty body and draws nothing, unlike Minecraft's GuiGraphics, which
 * emits vertices into its buffer source.
 */
public class GuiGraphics {
    /** drawCenteredString(font, text, x, y, color) */
    public void m_280137_(Font font, String text, int x, int y, int color) {
    }
    public GuiGraphics() {
    }
    public GuiGraphics(net.minecraft.client.Minecraft minecraft, net.minecraft.client.renderer.MultiBufferSource.BufferSource buffers) {
    }
    /** renderItem */
    public void m_280480_(net.minecraft.world.item.ItemStack stack, int x, int y) {
    }
    /** renderItemDecorations */
    public void m_280370_(Font font, net.minecraft.world.item.ItemStack stack, int x, int y) {
    }
    /** renderTooltip of one component */
    public void m_280557_(Font font, net.minecraft.network.chat.Component text, int mouseX, int mouseY) {
    }
    /** fillGradient */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }
    /** blit with a texture size */
    public void m_280163_(net.minecraft.resources.ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }
    /** blit, stretched */
    public void m_280411_(net.minecraft.resources.ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }
    /** renderTooltip of laid-out lines */
    public void m_280245_(Font font, java.util.List<? extends net.minecraft.util.FormattedCharSequence> lines, int mouseX, int mouseY) {
    }
    /** drawString */
    public int m_280614_(Font font, net.minecraft.network.chat.Component text, int x, int y, int color, boolean dropShadow) {
        // Returns x plus the width from Font here (6 per char), while the other string-drawing
        // overloads here return x unchanged; Minecraft's return the x past the drawn text.
        return x + (text == null ? 0 : font.m_92852_(text));
    }
    public net.minecraft.client.renderer.MultiBufferSource.BufferSource m_280091_() {
        // Null here, whereas Minecraft returns a live buffer source.
        return null;
    }

    public void m_280262_() {
    }

    public int m_280648_(Font font, net.minecraft.util.FormattedCharSequence text, int x, int y, int color) {
        return x;
    }

    public void m_280653_(Font font, net.minecraft.network.chat.Component text, int x, int y, int color) {
    }

    public void m_285978_(net.minecraft.client.renderer.RenderType renderType, int x1, int y1, int x2, int y2, int colorFrom, int colorTo, int z) {
    }

    public void m_280666_(Font font, java.util.List<net.minecraft.network.chat.Component> tooltip, int mouseX, int mouseY) {
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return x;
    }

    public void m_280554_(Font font, net.minecraft.network.chat.FormattedText text, int x, int y, int lineWidth, int color) {
    }

    public void m_280218_(net.minecraft.resources.ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280246_(float red, float green, float blue, float alpha) {
    }

    public void m_280159_(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
    }

    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void m_280398_(net.minecraft.resources.ResourceLocation texture, int x, int y, int z, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return x;
    }
    /** drawCenteredString(sequence) */
    public void m_280364_(Font font, net.minecraft.util.FormattedCharSequence text, int x, int y, int color) {
    }
    /** drawString(sequence, shadow) */
    public int m_280649_(Font font, net.minecraft.util.FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return x;
    }
    /** enableScissor */
    public void m_280588_(int minX, int minY, int maxX, int maxY) {
    }
    /** disableScissor */
    public void m_280618_() {
    }

    public void renderTooltip(Font font, java.util.List<net.minecraft.network.chat.Component> lines,
            java.util.Optional<net.minecraft.world.inventory.tooltip.TooltipComponent> image,
            net.minecraft.world.item.ItemStack stack, int mouseX, int mouseY) {
    }
}
