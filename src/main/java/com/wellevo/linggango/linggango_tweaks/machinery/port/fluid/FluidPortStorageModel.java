package com.wellevo.linggango.linggango_tweaks.machinery.port.fluid;

import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.common.INotifyChangeFunction;
import com.wellevo.linggango.linggango_tweaks.machinery.port.common.ISlottedPortStorageModel;

/**
 * A fluid port's tanks: rows x columns of them, each holding up to slotCapacity mB of one fluid.
 */
public record FluidPortStorageModel(int rows, int columns, int slotCapacity) implements ISlottedPortStorageModel {
	@Override
	public IPortStorage createPortStorage(INotifyChangeFunction onChange) {
		// Each call builds a new storage with its own empty tanks, and onChange is run after
		// changes to their contents.
		return new FluidPortStorage(this, onChange);
	}
}
