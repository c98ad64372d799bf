package com.wellevo.linggango.linggango_tweaks.machinery.port;

import com.wellevo.linggango.linggango_tweaks.machinery.port.common.INotifyChangeFunction;

/**
 * Describes a port's storage (sizes, rates) and makes a fresh, empty storage of it; the storage
 * calls onChange whenever its contents change.
 */
public interface IPortStorageModel {
	/**
	 * Each call returns a new, empty storage that reports changes through onChange.
	 */
	IPortStorage createPortStorage(INotifyChangeFunction onChange);
}
