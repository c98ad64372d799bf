/*
 * Slotless menu for an energy port's screen. The server builds it on the port block entity, and
 * the client rebuilds it in fromNetwork from the position read off the open-screen buffer, looked
 * up through MMRegistration.blockEntityAt. Through IPortMenu it gives the screen the block entity
 * and its port model. It stays open only while MMRegistration.stillValid holds for the port and
 * the player.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port.energy.register;

import com.wellevo.linggango.linggango_tweaks.machinery.model.PortModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortMenu;
import com.wellevo.linggango.linggango_tweaks.machinery.setup.MMRegistration;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Menu of an energy port screen; it has no slots, the screen reads the port's buffer.
 */
public class EnergyPortMenu extends AbstractContainerMenu implements IPortMenu {
	private final EnergyPortBlockEntity be;
	
	public EnergyPortMenu(int windowId, Inventory inventory, EnergyPortBlockEntity be) {
		super(MMRegistration.ENERGY_PORT_MENU.get(), windowId);
		this.be = be;
	}
	
	/** Client side: the port's position comes in the open-screen data. */
	public static EnergyPortMenu fromNetwork(int windowId, Inventory inventory, FriendlyByteBuf buf) {
		return new EnergyPortMenu(windowId, inventory,
				MMRegistration.blockEntityAt(inventory, buf.m_130135_(), EnergyPortBlockEntity.class));
	}
	
	@Override
	public BlockEntity getBlockEntity() {
		return be;
	}
	
	@Override
	public PortModel getModel() {
		return be.getModel();
	}
	
	@Override
	public ItemStack m_7648_(Player player, int index) {
		// Every index yields the empty stack, since there are no slots to move items between.
		return ItemStack.f_41583_;
	}
	
	@Override
	public boolean m_6875_(Player player) {
		return MMRegistration.stillValid(be, player);
	}
}
