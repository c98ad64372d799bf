/*
 * Wraps one FluidPortHandler sized from the model and stores its tanks as a list under a single
 * key of the given tag. load reads that list back into the same handler by index.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port.fluid;

import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.common.INotifyChangeFunction;

import net.minecraft.nbt.CompoundTag;

/**
 * A fluid port's storage: rows x columns tanks of the model's slot capacity.
 */
public class FluidPortStorage implements IPortStorage {
	private static final String TANKS_KEY = "tanks";
	/** 10 is the tag type id of a compound. */
	private static final int COMPOUND_TYPE = 10;
	
	private final FluidPortStorageModel model;
	private final FluidPortHandler handler;
	
	public FluidPortStorage(FluidPortStorageModel model, INotifyChangeFunction onChange) {
		this.model = model;
		// The tank count is rows times columns, and onChange is handed to the handler, which calls
		// it after changes.
		this.handler = new FluidPortHandler(model.rows() * model.columns(), model.slotCapacity(), onChange);
	}
	
	public FluidPortHandler getHandler() {
		return handler;
	}
	
	@Override
	public CompoundTag save(CompoundTag tag) {
		tag.m_128365_(TANKS_KEY, handler.save());
		return tag;
	}
	
	@Override
	public void load(CompoundTag tag) {
		// If this gives an empty list, handler.load sets every tank empty.
		handler.load(tag.m_128437_(TANKS_KEY, COMPOUND_TYPE));
	}
	
	@Override
	public IPortStorageModel getStorageModel() {
		return model;
	}
}
