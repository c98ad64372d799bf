// Stand-in for net.minecraft.client.gui.screens.ReceivingLevelScreen: only what this project calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ReceivingLevelScreen extends Screen {
    public ReceivingLevelScreen() {
        super(Component.m_237113_(""));
    }
}
