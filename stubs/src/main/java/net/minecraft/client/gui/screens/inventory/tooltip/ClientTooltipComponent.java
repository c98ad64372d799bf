// Stand-in for net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent: only what this project calls.
package net.minecraft.client.gui.screens.inventory.tooltip;

public interface ClientTooltipComponent {

    int m_142103_();

    int m_142069_(net.minecraft.client.gui.Font font);

    default void m_183452_(net.minecraft.client.gui.Font font, int x, int y, net.minecraft.client.gui.GuiGraphics graphics) {
    }
}
