package com.wellevo.linggango.linggango_tweaks.mixin.enigmatic;

/**
 * Marker class for the Enigmatic Legacy Addons target set.
 */
public final class EnigmaticAddonsMixins {

	/**
	 * Holds no state; the private constructor prevents instances.
	 */
	private EnigmaticAddonsMixins() {
	}

}
