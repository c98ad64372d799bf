package com.wellevo.linggango.linggango_tweaks.machinery.port.item.register;

import com.wellevo.linggango.linggango_tweaks.machinery.port.common.SlottedContainerScreen;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * An item port's screen: the slotted grid of its siblings; the menu's slots draw the items, with
 * their actual counts.
 */
public class ItemPortScreen extends SlottedContainerScreen<ItemPortMenu> {
	/**
	 * Adds nothing to the slotted screen; layout and drawing all come from SlottedContainerScreen
	 * and the menu's slots.
	 */
	public ItemPortScreen(ItemPortMenu menu, Inventory inv, Component title) {
		super(menu, inv, title);
	}
}
