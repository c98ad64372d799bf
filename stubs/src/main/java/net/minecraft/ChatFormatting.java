// Stand-in for net.minecraft.ChatFormatting: only what this project calls.
package net.minecraft;

public enum ChatFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED,
    LIGHT_PURPLE, YELLOW, WHITE, OBFUSCATED, BOLD, STRIKETHROUGH, UNDERLINE, ITALIC, RESET;

    private static final int[] COLORS = { 0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00,
            0xAAAAAA, 0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF };

    /** getColor: the RGB of a colour, null for a format code */
    public Integer m_126665_() {
        return ordinal() < COLORS.length ? COLORS[ordinal()] : null;
    }

    /** stripFormatting: the text without its section-sign codes */
    public static String m_126649_(String text) {
        return text == null ? null : text.replaceAll("(?i)\u00A7[0-9A-FK-OR]", "");
    }
}