// Stand-in for net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner: only what this project calls.
package net.minecraft.client.gui.screens.inventory.tooltip;

public interface ClientTooltipPositioner {
    /** positionTooltip */
    org.joml.Vector2ic m_262814_(int screenWidth, int screenHeight, int mouseX, int mouseY, int width, int height);
}
