/*
 * Creates a font that shares the given font's state but measures text so that oversized bitmap
 * glyphs take no width when lines are split.
 */
package snownee.jade.util;

import com.mojang.blaze3d.font.GlyphInfo;

import net.minecraft.client.StringSplitter;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.providers.BitmapProvider;

public class JadeFont extends Font {
    public JadeFont(Font font) {
        super(font.f_92713_, font.f_242994_);
        f_92714_ = new StringSplitter((i, style) -> {
            GlyphInfo glyphInfo = m_92863_(style.m_131192_()).m_243128_(i, this.f_242994_);
            // With the line height of 9, a bitmap glyph whose two-field product exceeds 13 counts
            // as zero width; any other glyph keeps its normal advance.
            return isTooLarge(glyphInfo, 9) ? 0.0f : glyphInfo.m_83827_(style.m_131154_());
        });
    }

    public static boolean isTooLarge(GlyphInfo glyphInfo, int lineHeight) {
        // Only bitmap glyphs are checked, so other glyph kinds are never too large.
        if (glyphInfo instanceof BitmapProvider.Glyph glyph && glyph.f_95368_() * glyph.f_95363_() > lineHeight + 4) {
            return true;
        }

        return false;
    }

}
