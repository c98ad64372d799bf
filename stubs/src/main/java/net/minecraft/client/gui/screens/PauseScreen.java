// Stand-in for net.minecraft.client.gui.screens.PauseScreen: only what this project calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen() {
        super(Component.m_237113_(""));
    }
}
