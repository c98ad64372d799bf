// Stand-in for net.minecraft.client.gui.Font: only what this project calls.
package net.minecraft.client.gui;

public class Font {
    /** plainSubstrByWidth: the longest prefix that fits the width */
    public String m_92834_(String text, int width) {
        int end = text.length();
        while (end > 0 && m_92895_(text.substring(0, end)) > width) end--;
        return text.substring(0, end);
    }
    /** width of laid-out text */
    public int m_92724_(net.minecraft.util.FormattedCharSequence text) {
        // Always 0 here, whereas Minecraft measures the glyphs of the laid-out text.
        return 0;
    }
    /** drawInBatch */
    public int m_272191_(net.minecraft.util.FormattedCharSequence text, float x, float y, int color, boolean dropShadow, org.joml.Matrix4f matrix, net.minecraft.client.renderer.MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        return (int) x;
    }
    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
    public final java.util.function.Function<net.minecraft.resources.ResourceLocation, net.minecraft.client.gui.font.FontSet> f_92713_;
    public final boolean f_242994_;
    protected net.minecraft.client.StringSplitter f_92714_;

    public Font() {
        this(id -> new net.minecraft.client.gui.font.FontSet(), false);
    }

    public Font(java.util.function.Function<net.minecraft.resources.ResourceLocation, net.minecraft.client.gui.font.FontSet> fonts, boolean filterFishyGlyphs) {
        this.f_92713_ = fonts;
        this.f_242994_ = filterFishyGlyphs;
    }

    public net.minecraft.client.gui.font.FontSet m_92863_(net.minecraft.resources.ResourceLocation id) {
        return f_92713_.apply(id);
    }

    public java.util.List<net.minecraft.util.FormattedCharSequence> m_92923_(net.minecraft.network.chat.FormattedText text, int width) {
        return java.util.List.of(net.minecraft.util.FormattedCharSequence.f_13691_);
    }

    public int m_92852_(net.minecraft.network.chat.FormattedText text) {
        return text == null ? 0 : m_92895_(text.getString());
    }

    public int m_92895_(String text) {
        // Width here is a flat 6 per char, whereas Minecraft adds up each glyph's advance, so
        // widths will not match the game's.
        return text == null ? 0 : text.length() * 6;
    }
}
