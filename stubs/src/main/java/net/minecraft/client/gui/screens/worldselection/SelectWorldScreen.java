// Stand-in for net.minecraft.client.gui.screens.worldselection.SelectWorldScreen: only what this project calls.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SelectWorldScreen extends Screen {
    public SelectWorldScreen(Screen lastScreen) {
        super(Component.m_237115_("selectWorld.title"));
    }
}
