/*
 * Holds no members, and the private constructor prevents creating instances.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.l2;

public final class L2HostilityMixins {

    private L2HostilityMixins() {}
}
