/*
 * Container menu for the machine controller screen, with no slots. The server builds it around the
 * controller block entity, and the client rebuilds it in fromNetwork from the position sent when
 * the screen opens. The screen reads the controller's model through getModel. The menu stays open
 * only while MMRegistration.stillValid holds for the controller and the player.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.controller.machine.register;

import com.wellevo.linggango.linggango_tweaks.machinery.model.ControllerModel;
import com.wellevo.linggango.linggango_tweaks.machinery.setup.MMRegistration;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Menu of the machine controller screen; it has no slots, the screen reads the controller.
 */
public class MachineControllerMenu extends AbstractContainerMenu {
	private final MachineControllerBlockEntity be;
	
	public MachineControllerMenu(int windowId, Inventory inventory, MachineControllerBlockEntity be) {
		super(MMRegistration.CONTROLLER_MENU.get(), windowId);
		this.be = be;
	}
	
	/** Client side: the controller's position comes in the open-screen data. */
	public static MachineControllerMenu fromNetwork(int windowId, Inventory inventory, FriendlyByteBuf buf) {
		// Reads the single position that NetworkHooks.openScreen writes, as OpenMachineryScreenPkt
		// does with its pos, and looks up the controller there.
		return new MachineControllerMenu(windowId, inventory,
				MMRegistration.blockEntityAt(inventory, buf.m_130135_(), MachineControllerBlockEntity.class));
	}
	
	public BlockEntity getBe() {
		return be;
	}
	
	public ControllerModel getModel() {
		return be.getModel();
	}
	
	@Override
	public ItemStack m_7648_(Player player, int index) {
		// Any index yields the empty stack, since there are no slots to move items between.
		return ItemStack.f_41583_;
	}
	
	@Override
	public boolean m_6875_(Player player) {
		return MMRegistration.stillValid(be, player);
	}
}
