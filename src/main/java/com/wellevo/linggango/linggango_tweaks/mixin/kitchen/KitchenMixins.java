package com.wellevo.linggango.linggango_tweaks.mixin.kitchen;

/**
 * Non-instantiable holder class in the kitchen mixin package.
 */
public final class KitchenMixins {

    /**
     * Kept private so the class cannot be instantiated.
     */
    private KitchenMixins() {
    }
}
