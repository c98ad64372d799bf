// Stand-in for net.minecraft.client.gui.font.FontSet: only what this project calls.
package net.minecraft.client.gui.font;

import com.mojang.blaze3d.font.GlyphInfo;

public class FontSet {
    public GlyphInfo m_243128_(int codePoint, boolean filterFishyGlyphs) {
        // This gives a blank glyph for any code point, while the real set looks the glyph up.
        return new GlyphInfo() { };
    }
}
