// Stand-in for net.minecraft.client.gui.components.AbstractSliderButton: only what this project calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    /** onRelease */
    public void m_7691_(double mouseX, double mouseY) {
    }
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    /**
     * Empty and not abstract here, unlike Minecraft.
     */
    protected void m_5695_() {
    }

    protected void m_5697_() {
    }
}
