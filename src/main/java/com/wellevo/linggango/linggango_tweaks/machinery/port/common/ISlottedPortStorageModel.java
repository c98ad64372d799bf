/*
 * Adds a grid size to the port storage model, given as a count of rows and columns.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port.common;

import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorageModel;

public interface ISlottedPortStorageModel extends IPortStorageModel {
	int rows();
	
	int columns();
}
