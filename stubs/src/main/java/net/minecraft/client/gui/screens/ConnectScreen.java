// Stand-in for net.minecraft.client.gui.screens.ConnectScreen: only what this project calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ConnectScreen extends Screen {
    /** status */
    public Component f_95687_ = Component.m_237115_("connect.connecting");

    public ConnectScreen() {
        super(Component.m_237113_(""));
    }
}
