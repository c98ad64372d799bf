// Stand-in for net.minecraft.client.gui.screens.ProgressScreen: only what this project calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ProgressScreen extends Screen {
    /** header */
    public Component f_96506_;
    /** stage */
    public Component f_96507_;
    /** progress (percent) */
    public int f_96508_;
    /** stop: finished, vanilla draws itself */
    public boolean f_96509_;

    public ProgressScreen(boolean clearScreenAfterStop) {
        super(Component.m_237113_(""));
    }
}
