/*
 * Has no members; the private constructor prevents instances.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.celestisynth;

public final class CelestisynthMixins {
    private CelestisynthMixins() {}
}
