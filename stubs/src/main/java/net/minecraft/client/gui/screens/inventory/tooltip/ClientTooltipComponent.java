// Stand-in for net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent: only what this project calls.
package net.minecraft.client.gui.screens.inventory.tooltip;

public interface ClientTooltipComponent {
    /** renderText */
    default void m_142440_(net.minecraft.client.gui.Font font, int x, int y, org.joml.Matrix4f matrix, net.minecraft.client.renderer.MultiBufferSource.BufferSource buffers) {
    }

    int m_142103_();

    int m_142069_(net.minecraft.client.gui.Font font);

    default void m_183452_(net.minecraft.client.gui.Font font, int x, int y, net.minecraft.client.gui.GuiGraphics graphics) {
    }
}
