package com.wellevo.linggango.linggango_tweaks.machinery.port;

/**
 * A port's block entity: it holds the port's storage and is either an input (the machine takes
 * from it) or an output (the machine puts into it, auto-push hands it on).
 */
public interface IPortBlockEntity extends IPortPart {
	/**
	 * The storage holding the port's contents, saved and loaded through its own tag.
	 */
	IPortStorage getStorage();
	
	/**
	 * The machine takes from input ports, and puts into output ports, which also auto-push.
	 */
	boolean isInput();
}
