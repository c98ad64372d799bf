// Stand-in for net.minecraft.client.gui.screens.controls.KeyBindsScreen: only what this project calls.
package net.minecraft.client.gui.screens.controls;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class KeyBindsScreen extends Screen {
    private KeyBindsList keyBindsList;

    /**
     * Both arguments are ignored, while the game's screen keeps them.
     */
    public KeyBindsScreen(Screen lastScreen, Object options) {
        super(Component.m_237115_("controls.keybinds.title"));
    }
}
