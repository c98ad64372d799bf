package com.wellevo.linggango.linggango_tweaks.machinery.port;

import net.minecraft.network.chat.Component;

/**
 * The block item of a port: it knows the port's model and names the port's type (Item, Fluid,
 * Energy...).
 */
public interface IPortItem extends IPortPart {
	/**
	 * The port's type label, apart from the model's own display name.
	 */
	Component getTypeName();
}
