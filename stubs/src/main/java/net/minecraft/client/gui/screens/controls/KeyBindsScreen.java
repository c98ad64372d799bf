// Stand-in for net.minecraft.client.gui.screens.controls.KeyBindsScreen: only what this project calls.
package net.minecraft.client.gui.screens.controls;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class KeyBindsScreen extends Screen {
    private KeyBindsList keyBindsList;
    private final Screen lastScreen;

    public KeyBindsScreen(Screen lastScreen, Object options) {
        super(Component.m_237115_("controls.keybinds.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void m_7856_() {
        keyBindsList = new KeyBindsList(this, Minecraft.m_91087_());
        m_7787_(keyBindsList);
    }
}
