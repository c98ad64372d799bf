// Stand-in for net.minecraft.client.gui.screens.Overlay: only what this project calls.
package net.minecraft.client.gui.screens;

public abstract class Overlay implements net.minecraft.client.gui.components.Renderable {
    @Override
    public void m_88315_(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
