package com.wellevo.linggango.linggango_tweaks.machinery.port.item.register;

import com.wellevo.linggango.linggango_tweaks.machinery.model.PortModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortMenu;
import com.wellevo.linggango.linggango_tweaks.machinery.port.common.PortScreenBase;
import com.wellevo.linggango.linggango_tweaks.machinery.port.common.SlottedContainerScreen;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.ItemPortContainer;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.ItemPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.ItemPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.setup.MMRegistration;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * Menu of an item port screen: the port's slots, through an ItemPortContainer over its handler, in
 * the grid the screen draws, then the player's inventory and hotbar below the panel.
 */
public class ItemPortMenu extends AbstractContainerMenu implements IPortMenu {
	/** Top of the player's inventory; the hotbar sits 58 below it. */
	private static final int INVENTORY_TOP = 140;
	
	private final ItemPortBlockEntity be;
	private final ItemPortContainer container;
	
	public ItemPortMenu(int windowId, Inventory inventory, ItemPortBlockEntity be) {
		super(MMRegistration.ITEM_PORT_MENU.get(), windowId);
		this.be = be;
		final ItemPortStorage storage = (ItemPortStorage) be.getStorage();
		final ItemPortStorageModel grid = (ItemPortStorageModel) storage.getStorageModel();
		this.container = new ItemPortContainer(storage.getHandler());
		// The screen's grid (compile-time constants, so no client class is loaded): the item sits 1
		// inside each 18x18 frame.
		final int left = PortScreenBase.CONTENT_X + (PortScreenBase.CONTENT_WIDTH - grid.columns() * SlottedContainerScreen.SLOT_SIZE) / 2 + 1;
		for (int i = 0; i < container.m_6643_(); i++) {
			// Slot i sits at row i / columns and column i % columns. With 9 columns, slot 10 is at
			// row 1, column 1.
			m_38897_(new Slot(container, i, left + i % grid.columns() * 18, SlottedContainerScreen.GRID_TOP + 1 + i / grid.columns() * 18));
		}
		// Inventory indices 9 to 35 are the three rows of the main inventory.
		for (int i = 0; i < 27; i++) m_38897_(new Slot(inventory, i + 9, 8 + i % 9 * 18, INVENTORY_TOP + i / 9 * 18));
		// Indices 0 to 8 are the hotbar. Port slots come first in the menu, so quickMove treats
		// any index below the port's size as a port slot.
		for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 8 + i * 18, INVENTORY_TOP + 58));
	}
	
	/** Client side: the port's position comes in the open-screen data. */
	public static ItemPortMenu fromNetwork(int windowId, Inventory inventory, FriendlyByteBuf buf) {
		return new ItemPortMenu(windowId, inventory,
				MMRegistration.blockEntityAt(inventory, buf.m_130135_(), ItemPortBlockEntity.class));
	}
	
	@Override
	public BlockEntity getBlockEntity() {
		return be;
	}
	
	@Override
	public PortModel getModel() {
		return be.getModel();
	}
	
	/**
	 * Shift-click moves a port stack into the player's inventory and a player's stack into the port;
	 * EMPTY when nothing could move. A port slot hands out a copy (its count may pass a stack), so
	 * at most one stack of it leaves per call (the game calls again while the item comes back), the
	 * port takes stacks through its handler, and each slot is set to what is left.
	 */
	@Override
	public ItemStack m_7648_(Player player, int index) {
		final Slot slot = f_38839_.get(index);
		// The copy keeps the starting count for the no-move check and is returned when something
		// moved.
		final ItemStack original = slot.m_7993_().m_41777_();
		ItemStack rest = slot.m_7993_();
		if (index < container.m_6643_()) {
			// At most one stack is cut from the port's copy. Whatever the player's slots do not
			// take is added back to rest.
			final ItemStack moving = rest.m_41620_(rest.m_41741_());
			// The target range covers only the player's inventory and hotbar slots.
			m_38903_(moving, container.m_6643_(), f_38839_.size(), true);
			rest.m_41769_(moving.m_41613_());
		} else rest = ItemHandlerHelper.insertItemStacked(container.getHandler(), rest, false);
		// An unchanged count means nothing moved. EMPTY stops the game from calling again.
		if (rest.m_41613_() == original.m_41613_()) return ItemStack.f_41583_;
		// The slot is set to what is left, which for a port slot updates its stored count through
		// the container.
		slot.m_5852_(rest);
		return original;
	}
	
	@Override
	public boolean m_6875_(Player player) {
		return MMRegistration.stillValid(be, player);
	}
}
