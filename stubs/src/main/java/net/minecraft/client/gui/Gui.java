// Stand-in for net.minecraft.client.gui.Gui: only what this project calls.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class Gui {
    private final net.minecraft.client.gui.components.ChatComponent chat = new net.minecraft.client.gui.components.ChatComponent();
    /** getChat */
    public net.minecraft.client.gui.components.ChatComponent m_93076_() {
        return chat;
    }
    private final net.minecraft.client.gui.components.BossHealthOverlay bossOverlay = new net.minecraft.client.gui.components.BossHealthOverlay();
    /** getBossOverlay */
    public net.minecraft.client.gui.components.BossHealthOverlay m_93090_() {
        return bossOverlay;
    }
    protected final Minecraft f_92986_;

    public Gui(Minecraft minecraft) {
        this.f_92986_ = minecraft;
    }

    protected int f_92989_;

    public int m_93079_() {
        return f_92989_;
    }
}
