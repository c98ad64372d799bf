// Stand-in for net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: only what this project calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    /** renderSlotHighlight */
    public static void m_280359_(GuiGraphics graphics, int x, int y, int offset) {
    }
    /** titleLabelX, titleLabelY, inventoryLabelX, inventoryLabelY */
    protected int f_97728_ = 8;
    protected int f_97729_ = 6;
    protected int f_97730_ = 8;
    protected int f_97731_ = 72;
    /** playerInventoryTitle */
    protected final Component f_169604_ = Component.m_237115_("container.inventory");
    /** containerTick */
    protected void m_181908_() {
    }
    public int getGuiLeft() {
        return f_97735_;
    }
    public int getGuiTop() {
        return f_97736_;
    }
    public int getXSize() {
        return f_97726_;
    }
    public int getYSize() {
        return f_97727_;
    }
    public net.minecraft.world.inventory.Slot getSlotUnderMouse() {
        // Always null here, whereas Forge returns the hovered slot.
        return null;
    }
    protected final T f_97732_;
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    /**
     * Never set in this stub, so left and top stay 0, while the game centres them in init from
     * screen and image size.
     */
    protected int f_97735_;
    protected int f_97736_;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public T m_6262_() {
        return f_97732_;
    }
    /** hoveredSlot */
    protected net.minecraft.world.inventory.Slot f_97734_;
}
