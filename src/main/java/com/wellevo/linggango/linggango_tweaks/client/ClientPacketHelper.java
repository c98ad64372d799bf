package com.wellevo.linggango.linggango_tweaks.client;

import com.wellevo.linggango.linggango_tweaks.client.screen.UniqueCacheScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;

/**
 * Client-only actions started from common code through DistExecutor, so a dedicated server never
 * loads the screen classes named here.
 */
public final class ClientPacketHelper {

    private ClientPacketHelper() {
    }

    /** Opens the unique cache picker for the cache of this tier held in the given hand. */
    public static void openUniqueCache(String tier, InteractionHand hand) {
        // The tier and hand go to the screen as given; this method checks neither.
        Minecraft.m_91087_().m_91152_(new UniqueCacheScreen(tier, hand));
    }
}
