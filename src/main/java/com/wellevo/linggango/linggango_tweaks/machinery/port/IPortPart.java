package com.wellevo.linggango.linggango_tweaks.machinery.port;

import com.wellevo.linggango.linggango_tweaks.machinery.model.PortModel;

/**
 * Anything that belongs to one kind of port (its block entity, its menu) and knows that port's
 * model.
 */
public interface IPortPart {
	/**
	 * The model of this kind of port: its id, display name and storage model.
	 */
	PortModel getModel();
}
