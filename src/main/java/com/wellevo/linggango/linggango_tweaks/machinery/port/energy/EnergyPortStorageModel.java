package com.wellevo.linggango.linggango_tweaks.machinery.port.energy;

import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.common.INotifyChangeFunction;

/**
 * An energy port's buffer: how much FE it holds and how much it takes in and gives out per call.
 */
public record EnergyPortStorageModel(int capacity, int maxReceive, int maxExtract) implements IPortStorageModel {
	/**
	 * Each storage starts with no energy. The rates limit single receive and extract calls, not
	 * totals per tick.
	 */
	@Override
	public IPortStorage createPortStorage(INotifyChangeFunction onChange) {
		return new EnergyPortStorage(this, onChange);
	}
}
