// Stand-in for net.minecraft.client.gui.screens.inventory.InventoryScreen: only what this project calls.
package net.minecraft.client.gui.screens.inventory;

public class InventoryScreen extends AbstractContainerScreen<net.minecraft.world.inventory.InventoryMenu> {
    public InventoryScreen(net.minecraft.world.entity.player.Player player) {
        super(player.f_36095_, player.m_150109_(), net.minecraft.network.chat.Component.m_237115_("container.crafting"));
    }

    /** renderEntityInInventory: nothing is drawn by the stand-in */
    public static void m_280432_(net.minecraft.client.gui.GuiGraphics graphics, int x, int y, int scale, org.joml.Quaternionf pose, org.joml.Quaternionf cameraOrientation, net.minecraft.world.entity.LivingEntity entity) {
    }
}
