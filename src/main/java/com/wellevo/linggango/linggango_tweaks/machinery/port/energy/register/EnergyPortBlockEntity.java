/*
 * Energy port block entity whose FE buffer comes from the model's storage model and is exposed
 * under MMCapabilities.ENERGY. Output ports run serverTick, which re-scans the neighbours at most
 * once per NEIGHBOR_SCAN_INTERVAL ticks and then lets the auto-push feature move energy every
 * tick; input ports do nothing there. The capability optional is invalidated and rebuilt together
 * with the block entity's capabilities, and the port's screen uses an EnergyPortMenu.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port.energy.register;

import com.wellevo.linggango.linggango_tweaks.machinery.cap.MMCapabilities;
import com.wellevo.linggango.linggango_tweaks.machinery.model.PortModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.common.AbstractPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.EnergyPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.EnergyPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.feature.EnergyPortAutoPushFeature;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An energy port: an FE buffer of its model's size, offered to neighbours as Forge's energy
 * capability. An output port pushes its energy into the input ports next to it every tick.
 */
public class EnergyPortBlockEntity extends AbstractPortBlockEntity implements MenuProvider {
	/** Ticks between two scans of the neighbours. */
	public static final int NEIGHBOR_SCAN_INTERVAL = 20;
	
	private final PortModel model;
	private final boolean input;
	private final EnergyPortStorage storage;
	private final EnergyPortAutoPushFeature autoPush;
	private LazyOptional<EnergyPortStorage> energyCap;
	
	public EnergyPortBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, PortModel model, boolean input) {
		super(type, pos, state);
		this.model = model;
		this.input = input;
		// The cast needs the model's storage model to make an EnergyPortStorage, as
		// EnergyPortStorageModel does. Every change in the buffer calls this block entity's
		// m_6596_.
		this.storage = (EnergyPortStorage) model.storageModel().createPortStorage(this::m_6596_);
		this.autoPush = new EnergyPortAutoPushFeature(this, model);
		this.energyCap = LazyOptional.of(() -> storage);
	}
	
	/** Server tick: an output port re-scans its neighbours now and then and pushes its energy. */
	public static void serverTick(Level level, BlockPos pos, BlockState state, EnergyPortBlockEntity be) {
		if (be.input) return;
		final long now = level.m_46467_();
		// A lastTick of 0 means no scan has happened yet, so the first tick always scans. With
		// lastTick at 100, a tick at 119 skips the scan and one at 120 runs it.
		if (be.lastTick == 0 || now - be.lastTick >= NEIGHBOR_SCAN_INTERVAL) {
			be.autoPush.updateNeighbors();
			// A scan at game time 0 stores 1, so that 0 keeps meaning never scanned.
			be.lastTick = now == 0 ? 1 : now;
		}
		be.autoPush.tick();
	}
	
	public EnergyPortAutoPushFeature getAutoPush() {
		return autoPush;
	}
	
	@Override
	public IPortStorage getStorage() {
		return storage;
	}
	
	public EnergyPortStorageModel getStorageModel() {
		return (EnergyPortStorageModel) model.storageModel();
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
		// The side is ignored, so every face offers the same buffer.
		if (cap == MMCapabilities.ENERGY) return energyCap.cast();
		return super.getCapability(cap, side);
	}
	
	@Override
	public void invalidateCaps() {
		super.invalidateCaps();
		energyCap.invalidate();
	}
	
	@Override
	public void reviveCaps() {
		super.reviveCaps();
		// A fresh optional is needed because an invalidated one stays empty for everyone holding
		// it.
		energyCap = LazyOptional.of(() -> storage);
	}
	
	@Override
	public Component m_5446_() {
		// The display name is the model's name taken literally, not a translation key.
		return Component.m_237113_(model.name());
	}
	
	@Override
	public @Nullable AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player player) {
		return new EnergyPortMenu(windowId, inventory, this);
	}
}
