package com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.register;

import com.wellevo.linggango.linggango_tweaks.machinery.model.PortModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortMenu;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.FluidPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.setup.MMRegistration;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fluids.FluidStack;

/**
 * Menu of a fluid port screen; the screen draws one slot per tank and reads the tanks through it.
 */
public class FluidPortMenu extends AbstractContainerMenu implements IPortMenu {
	private final FluidPortBlockEntity be;
	
	public FluidPortMenu(int windowId, Inventory inventory, FluidPortBlockEntity be) {
		// This menu has no slots; the screen reads the tanks through getStackInSlot.
		super(MMRegistration.FLUID_PORT_MENU.get(), windowId);
		this.be = be;
	}
	
	/** Client side: the port's position comes in the open-screen data. */
	public static FluidPortMenu fromNetwork(int windowId, Inventory inventory, FriendlyByteBuf buf) {
		return new FluidPortMenu(windowId, inventory,
				MMRegistration.blockEntityAt(inventory, buf.m_130135_(), FluidPortBlockEntity.class));
	}
	
	/** The fluid in the given tank; empty past the last tank. */
	public FluidStack getStackInSlot(int tank) {
		// This reads the handler directly, so the result is the tank's current stack itself and
		// callers must not change it.
		return ((FluidPortStorage) be.getStorage()).getHandler().getFluidInTank(tank);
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
		// The menu holds no slots, so shift-clicking always moves nothing.
		return ItemStack.f_41583_;
	}
	
	@Override
	public boolean m_6875_(Player player) {
		// The validity check is the same one the item port menu uses.
		return MMRegistration.stillValid(be, player);
	}
}
