/*
 * Holds no members; its private constructor blocks creating instances.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.brutality;

public final class BrutalityMixins {
    private BrutalityMixins() {}
}
