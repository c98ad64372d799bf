/*
 * Builds an item port block entity around the ItemPortStorage its PortModel creates. It exposes
 * that storage's single ItemPortHandler as the item capability. The handler sits in a LazyOptional
 * that invalidateCaps invalidates and reviveCaps replaces, so holders of the old one are told it
 * is gone. Changes in the handler call back into this block entity through the method reference
 * given to the storage, and the menu it opens is an ItemPortMenu over this block entity.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port.item.register;

import com.wellevo.linggango.linggango_tweaks.machinery.cap.MMCapabilities;
import com.wellevo.linggango.linggango_tweaks.machinery.model.PortModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.common.AbstractPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.ItemPortHandler;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.ItemPortStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An item port: slots of its model's size, offered to neighbours as Forge's item capability and to
 * the player through its menu.
 */
public class ItemPortBlockEntity extends AbstractPortBlockEntity implements MenuProvider {
	private final PortModel model;
	private final boolean input;
	private final ItemPortStorage storage;
	/**
	 * Not final, because reviveCaps replaces it with a new LazyOptional.
	 */
	private LazyOptional<ItemPortHandler> itemCap;
	
	public ItemPortBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, PortModel model, boolean input) {
		super(type, pos, state);
		this.model = model;
		this.input = input;
		// The cast needs the model's storage model to create an ItemPortStorage; any other type
		// fails here with a ClassCastException.
		this.storage = (ItemPortStorage) model.storageModel().createPortStorage(this::m_6596_);
		this.itemCap = LazyOptional.of(storage::getHandler);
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
	public void invalidateCaps() {
		super.invalidateCaps();
		itemCap.invalidate();
	}
	
	@Override
	public void reviveCaps() {
		super.reviveCaps();
		// An invalidated LazyOptional cannot become valid again, so a new one is made over the
		// same handler.
		itemCap = LazyOptional.of(storage::getHandler);
	}
	
	@Override
	public <T> @NotNull LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
		// The side is not checked, so every side and a null side get the same handler; other
		// capabilities go to the superclass.
		if (cap == MMCapabilities.ITEM) return itemCap.cast();
		return super.getCapability(cap, side);
	}
	
	@Override
	public Component m_5446_() {
		return Component.m_237113_(model.name());
	}
	
	@Override
	public @Nullable AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player player) {
		return new ItemPortMenu(windowId, inventory, this);
	}
}
