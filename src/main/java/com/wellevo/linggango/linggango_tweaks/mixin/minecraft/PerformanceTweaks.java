/*
 * Private-constructor holder class with no members, never instantiated.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

public final class PerformanceTweaks {
    private PerformanceTweaks() {}
}
