package com.wellevo.linggango.linggango_tweaks.mixin.enigmatic;

/**
 * Marker class for the Enigmatic Legacy target set.
 */
public final class EnigmaticLegacyMixins {

	/**
	 * Holds no state; the private constructor prevents instances.
	 */
	private EnigmaticLegacyMixins() {
	}

}
