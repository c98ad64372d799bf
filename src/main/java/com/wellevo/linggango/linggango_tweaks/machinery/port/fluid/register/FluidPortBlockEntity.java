package com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.register;

import com.wellevo.linggango.linggango_tweaks.machinery.cap.MMCapabilities;
import com.wellevo.linggango.linggango_tweaks.machinery.model.PortModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.common.AbstractPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.FluidPortHandler;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.FluidPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.feature.FluidPortAutoPushFeature;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A fluid port: tanks of its model's size, offered to neighbours as Forge's fluid capability. An
 * output port pushes its fluid into the input ports next to it every tick; a player holding a
 * fluid container can empty it into the port or fill it from the port.
 */
public class FluidPortBlockEntity extends AbstractPortBlockEntity implements MenuProvider {
	/** Ticks between two scans of the neighbours. */
	public static final int NEIGHBOR_SCAN_INTERVAL = 20;
	
	private final PortModel model;
	private final boolean input;
	private final FluidPortStorage storage;
	private final FluidPortAutoPushFeature autoPush;
	private LazyOptional<FluidPortHandler> fluidCap;
	
	public FluidPortBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, PortModel model, boolean input) {
		super(type, pos, state);
		this.model = model;
		this.input = input;
		// The storage model must create a FluidPortStorage or this cast throws. this::m_6596_
		// becomes the change callback run after the tanks change.
		this.storage = (FluidPortStorage) model.storageModel().createPortStorage(this::m_6596_);
		this.autoPush = new FluidPortAutoPushFeature(this, model);
		// The capability serves the storage's own handler, so fluid moved through it is the fluid
		// that gets saved.
		this.fluidCap = LazyOptional.of(storage::getHandler);
	}
	
	/** Server tick: an output port re-scans its neighbours now and then and pushes its fluid. */
	public static void serverTick(Level level, BlockPos pos, BlockState state, FluidPortBlockEntity be) {
		// Input ports never push and are only filled from outside.
		if (be.input) return;
		final long now = level.m_46467_();
		// A lastTick of 0 means no scan yet, so the first tick scans at once. After that, scans
		// are at least 20 ticks apart.
		if (be.lastTick == 0 || now - be.lastTick >= NEIGHBOR_SCAN_INTERVAL) {
			be.autoPush.updateNeighbors();
			// Time 0 is stored as 1, so 0 keeps meaning "not yet scanned".
			be.lastTick = now == 0 ? 1 : now;
		}
		// The push runs every tick. Only the neighbour scan is spaced out.
		be.autoPush.tick();
	}
	
	/**
	 * The player's main-hand container and the port swap fluid: a container holding fluid is
	 * emptied into the tanks as far as they take it, an empty one is filled from the tanks. The
	 * hand then holds the resulting container. Returns whether any fluid moved.
	 */
	public boolean interact(Player player) {
		final ItemStack held = player.m_21205_();
		final LazyOptional<IFluidHandlerItem> cap = FluidUtil.getFluidHandler(held);
		// A held item without a fluid handler returns false and is left unchanged.
		if (!cap.isPresent()) return false;
		final IFluidHandlerItem item = cap.orElse(null);
		final FluidPortHandler tanks = storage.getHandler();
		boolean moved = false;
		// Integer.MAX_VALUE with SIMULATE reads all the fluid the item could give without emptying
		// it.
		final FluidStack inItem = item.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.SIMULATE);
		if (!inItem.isEmpty()) {
			// The simulated fill finds how much the tanks take, so the item is drained by no more
			// than that.
			final int room = tanks.fill(inItem, IFluidHandler.FluidAction.SIMULATE);
			if (room > 0) {
				final FluidStack drained = item.drain(room, IFluidHandler.FluidAction.EXECUTE);
				moved = tanks.fill(drained, IFluidHandler.FluidAction.EXECUTE) > 0;
			}
		} else {
			// drain(int) picks the first fluid found in the tanks and counts it over every tank
			// that holds it.
			final FluidStack inPort = tanks.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.SIMULATE);
			if (!inPort.isEmpty()) {
				final int taken = item.fill(inPort, IFluidHandler.FluidAction.SIMULATE);
				if (taken > 0) {
					final FluidStack want = inPort.copy();
					want.setAmount(taken);
					// The tanks are drained by exactly the amount the item's simulated fill took.
					moved = item.fill(tanks.drain(want, IFluidHandler.FluidAction.EXECUTE), IFluidHandler.FluidAction.EXECUTE) > 0;
				}
			}
		}
		// The hand gets the container the item handler reports after the move, for example a
		// filled bucket in place of an empty one.
		if (moved) player.m_21008_(InteractionHand.MAIN_HAND, item.getContainer());
		return moved;
	}
	
	public FluidPortAutoPushFeature getAutoPush() {
		return autoPush;
	}
	
	@Override
	public IPortStorage getStorage() {
		return storage;
	}
	
	@Override
	public boolean isInput() {
		return input;
	}
	
	@Override
	public PortModel getModel() {
		return model;
	}
	
	@Override
	public <T> @NotNull LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
		if (cap == MMCapabilities.FLUID) return fluidCap.cast();
		return super.getCapability(cap, side);
	}
	
	@Override
	public void invalidateCaps() {
		super.invalidateCaps();
		// The capability is invalidated so neighbours drop their handle. An invalidated
		// LazyOptional stays invalid, so reviveCaps builds a new one.
		fluidCap.invalidate();
	}
	
	@Override
	public void reviveCaps() {
		super.reviveCaps();
		fluidCap = LazyOptional.of(storage::getHandler);
	}
	
	@Override
	public Component m_5446_() {
		return Component.m_237113_(model.name());
	}
	
	@Override
	public @Nullable AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player player) {
		return new FluidPortMenu(windowId, inventory, this);
	}
}
