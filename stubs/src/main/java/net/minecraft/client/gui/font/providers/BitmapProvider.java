// Stand-in for net.minecraft.client.gui.font.providers.BitmapProvider: only what this project calls.
package net.minecraft.client.gui.font.providers;

import com.mojang.blaze3d.font.GlyphInfo;

public class BitmapProvider {
    public record Glyph(int f_95363_, int f_95368_) implements GlyphInfo {
    }
}
