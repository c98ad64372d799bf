package com.wellevo.linggango.linggango_tweaks.mixin.mahoutsukai;

/**
 * Holder for the Mahou Tsukai tweaks in this package.
 */
public final class MahouTsukaiMixins {
    /**
     * The private constructor means this holder is never instantiated.
     */
    private MahouTsukaiMixins() {}
}
