/*
 * Forwards starboard handling for a player and stack to ClientHooks, so callers reach that code
 * only through this static method.
 */
package com.wellevo.linggango.linggango_tweaks.util;

import com.wellevo.linggango.linggango_tweaks.client.ClientHooks;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ClientSafeBridge {
    private ClientSafeBridge() {
    }

    /**
     * Delegates to the client-only ClientHooks implementation.
     */
    public static void handleCelestialStarboard(Player player, ItemStack stack) {
        ClientHooks.handleCelestialStarboardClient(player, stack);
    }
}
