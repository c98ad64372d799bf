package com.wellevo.linggango.linggango_tweaks.machinery.port.mekanism.chemical;

import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.common.INotifyChangeFunction;

/**
 * A Mekanism chemical port: one tank holding up to {@code amount} mB of one chemical.
 */
public record MekanismChemicalPortStorageModel(long amount) implements IPortStorageModel {
	/**
	 * Each call makes a new, empty storage that shares this model and passes onChange on to its
	 * tank.
	 */
	@Override
	public IPortStorage createPortStorage(INotifyChangeFunction onChange) {
		return new MekanismChemicalPortStorage(this, onChange);
	}
}
