package com.wellevo.linggango.linggango_tweaks.machinery.port;

import net.minecraft.nbt.CompoundTag;

/**
 * What a port holds. It is saved into and loaded from its own tag, and made from (and keeps) its
 * storage model.
 */
public interface IPortStorage {
	/** Writes the contents into the tag and returns it. */
	CompoundTag save(CompoundTag tag);
	
	/** Replaces the contents by the ones in the tag; a missing entry reads as empty. */
	void load(CompoundTag tag);
	
	/**
	 * The model this storage was made from; its sizes and rates come from it.
	 */
	IPortStorageModel getStorageModel();
}
