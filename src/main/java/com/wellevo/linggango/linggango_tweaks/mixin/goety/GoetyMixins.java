/*
 * Holds no members, and the private constructor keeps it from being instantiated.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.goety;

public final class GoetyMixins {
    private GoetyMixins() {}
}
