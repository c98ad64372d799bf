// Stand-in for net.minecraft.network.chat.CommonComponents: only what this project calls.
package net.minecraft.network.chat;

public class CommonComponents {
    public static final Component f_237098_ = Component.m_237113_("");
    public static final Component f_130656_ = Component.m_237115_("gui.cancel");

    public static final Component f_130655_ = Component.m_237115_("gui.done");

    public static final Component f_130660_ = Component.m_237115_("gui.cancel");
}