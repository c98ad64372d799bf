/*
 * Holds no members, and the private constructor prevents creating instances.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.kitchen.client;

public final class KitchenClientMixins {

    private KitchenClientMixins() {}
}
