package com.wellevo.linggango.linggango_tweaks.machinery.setup;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.RegistryObject;

/**
 * The registry entries that make up one machine part (a port or a controller): its block, its
 * block item and its block entity type, registered together under one id.
 */
public class RegistryGroupHolder {
	private final RegistryObject<? extends Block> block;
	private final RegistryObject<? extends Item> item;
	private final RegistryObject<? extends BlockEntityType<?>> blockEntityType;
	
	/**
	 * The three handles are filled at registration; call get on them only after the entry exists,
	 * as blockItem does from the item's supplier.
	 */
	public RegistryGroupHolder(RegistryObject<? extends Block> block, RegistryObject<? extends Item> item,
			RegistryObject<? extends BlockEntityType<?>> blockEntityType) {
		this.block = block;
		this.item = item;
		this.blockEntityType = blockEntityType;
	}
	
	public RegistryObject<? extends Block> getBlock() {
		return block;
	}
	
	public RegistryObject<? extends Item> getItem() {
		return item;
	}
	
	public RegistryObject<? extends BlockEntityType<?>> getBlockEntityType() {
		return blockEntityType;
	}
}
