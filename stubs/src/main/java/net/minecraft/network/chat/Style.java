// Stand-in for net.minecraft.network.chat.Style: only what this project calls.
package net.minecraft.network.chat;

public class Style {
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
        return this;
    }
}
