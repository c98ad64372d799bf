// Stand-in for net.minecraft.client.gui.Gui: only what this project calls.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class Gui {
    protected final Minecraft f_92986_;

    public Gui(Minecraft minecraft) {
        this.f_92986_ = minecraft;
    }

    protected int f_92989_;

    public int m_93079_() {
        return f_92989_;
    }
}
