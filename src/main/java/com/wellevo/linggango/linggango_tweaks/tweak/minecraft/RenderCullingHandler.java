package com.wellevo.linggango.linggango_tweaks.tweak.minecraft;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;

/**
 * The render culling settings of the Embeddium video options page. Those options write straight
 * into {@link DisplayClientConfig}; saving the page hands the stored values to
 * {@link LeafCullingHandler}, which rebuilds the world only when a value changed.
 */
public final class RenderCullingHandler {

    private RenderCullingHandler() {
    }

    /** Applies the saved leaf culling depth and mangrove root culling. */
    public static void save() {
        // Values are read from the config at save time, so whatever the page wrote is applied.
        // Unchanged values cause no rebuild.
        LeafCullingHandler.setDepth(DisplayClientConfig.LEAF_CULLING_DEPTH.get());
        LeafCullingHandler.setCullRoots(DisplayClientConfig.CULL_MANGROVE_ROOTS.get());
    }
}
