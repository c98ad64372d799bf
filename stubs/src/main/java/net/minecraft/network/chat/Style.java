// Stand-in for net.minecraft.network.chat.Style: only what this project calls.
package net.minecraft.network.chat;

public class Style {
    private ClickEvent clickEvent;
    /** getClickEvent */
    public ClickEvent m_131182_() {
        return clickEvent;
    }
    /** withClickEvent */
    public Style m_131142_(ClickEvent event) {
        Style copy = copy();
        copy.clickEvent = event;
        return copy;
    }
    /** withHoverEvent */
    public Style m_131144_(HoverEvent event) {
        // The hover event is dropped, while Minecraft stores it in the new style.
        return copy();
    }
    private Style copy() {
        Style copy = new Style();
        copy.color = color;
        copy.bold = bold;
        copy.clickEvent = clickEvent;
        return copy;
    }
    /** DEFAULT_FONT */
    public static final net.minecraft.resources.ResourceLocation f_131100_ = new net.minecraft.resources.ResourceLocation("minecraft", "default");
    private TextColor color;
    /** getColor */
    public TextColor m_131135_() {
        return color;
    }
    /** withColor */
    public Style m_131148_(TextColor color) {
        Style copy = copy();
        copy.color = color;
        return copy;
    }
    /** applyFormat */
    public Style m_131140_(net.minecraft.ChatFormatting formatting) {
        Integer rgb = formatting == null ? null : formatting.m_126665_();
        return rgb == null ? this : m_131148_(TextColor.m_131266_(rgb));
    }
    /** withFont */
    public Style m_131150_(net.minecraft.resources.ResourceLocation font) {
        return this;
    }
    private final net.minecraft.resources.ResourceLocation font = new net.minecraft.resources.ResourceLocation("minecraft", "default");
    private boolean bold;

    public net.minecraft.resources.ResourceLocation m_131192_() {
        return font;
    }

    public boolean m_131154_() {
        return bold;
    }

    public static final Style f_131099_ = new Style();

    public Style m_178520_(int color) {
        return this;
    }

    public Style m_131155_(Boolean italic) {
        return this;
    }

    /** withBold */
    public Style m_131136_(Boolean bold) {
        // Bold is ignored, so m_131154_ stays false, while Minecraft sets it.
        return this;
    }
}
