package com.wellevo.linggango.linggango_tweaks.machinery.port.item;

import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.common.INotifyChangeFunction;
import com.wellevo.linggango.linggango_tweaks.machinery.port.common.ISlottedPortStorageModel;

/**
 * An item port's slots: rows x columns of them, each holding up to slotCapacity items of one kind
 * (more than a stack when the capacity says so).
 */
public record ItemPortStorageModel(int rows, int columns, int slotCapacity) implements ISlottedPortStorageModel {
	@Override
	public IPortStorage createPortStorage(INotifyChangeFunction onChange) {
		// Each call builds new empty slots. The capacity may exceed a stack because the handler
		// keeps counts apart from the display stack.
		return new ItemPortStorage(this, onChange);
	}
}
