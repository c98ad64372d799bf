// Stand-in for net.minecraft.network.chat.TextColor: only what this project calls.
package net.minecraft.network.chat;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value;
    }

    /** getValue */
    public int m_131265_() {
        return value;
    }

    /** fromRgb */
    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }

    /** fromLegacyFormat */
    public static TextColor m_131270_(net.minecraft.ChatFormatting formatting) {
        Integer color = formatting.m_126665_();
        return color == null ? null : new TextColor(color);
    }
}
