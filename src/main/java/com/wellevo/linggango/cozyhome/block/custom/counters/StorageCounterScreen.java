/*
 * Draws the storage counter's container screen: the background texture at the screen's position,
 * then the slots and items through the parent class, with one call before them and one after.
 */
package com.wellevo.linggango.cozyhome.block.custom.counters;

import com.wellevo.linggango.cozyhome.CozyHome;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * The storage counter's screen: its three rows of eight slots above the player's inventory, drawn
 * on one background texture.
 */
public class StorageCounterScreen extends AbstractContainerScreen<StorageCounterScreenHandler> {
    private static final ResourceLocation TEXTURE = CozyHome.id("textures/gui/container/storage_counter.png");

    public StorageCounterScreen(StorageCounterScreenHandler menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Takes the texture from its top-left corner, in a region the size of the screen's image
        // width and height fields.
        graphics.m_280218_(TEXTURE, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);
    }
}
