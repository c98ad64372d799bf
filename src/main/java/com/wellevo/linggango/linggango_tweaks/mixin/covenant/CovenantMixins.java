package com.wellevo.linggango.linggango_tweaks.mixin.covenant;

/**
 * Holder for the Covenant of the Seven mixins in this package; not meant to
 * be instantiated.
 */
public final class CovenantMixins {
	/**
	 * Private so the holder class is never instantiated.
	 */
	private CovenantMixins() {
	}
}
