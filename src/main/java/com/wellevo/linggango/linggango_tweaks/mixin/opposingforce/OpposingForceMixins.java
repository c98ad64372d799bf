package com.wellevo.linggango.linggango_tweaks.mixin.opposingforce;

/**
 * Holder for the opposing_force mixins; their targets are named by string and
 * use {@code remap = false}.
 */
public final class OpposingForceMixins {
    /**
     * Holds no state and cannot be instantiated.
     */
    private OpposingForceMixins() {}
}
