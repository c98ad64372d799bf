// Stand-in for net.minecraft.client.gui.components.AbstractButton: only what this project calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_5691_() {
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Left click over the widget presses it, with no click sound, unlike Minecraft.
        if (button == 0 && m_5953_(mouseX, mouseY)) {
            m_5691_();
            return true;
        }
        return false;
    }
}
