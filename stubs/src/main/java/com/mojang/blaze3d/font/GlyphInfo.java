// Stand-in for com.mojang.blaze3d.font.GlyphInfo: only what this project calls.
package com.mojang.blaze3d.font;

public interface GlyphInfo {
    default float m_83827_(boolean bold) {
        return 0.0F;
    }
}
