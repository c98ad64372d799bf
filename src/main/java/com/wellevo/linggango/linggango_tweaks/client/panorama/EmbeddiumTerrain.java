package com.wellevo.linggango.linggango_tweaks.client.panorama;

import me.jellysquid.mods.sodium.client.render.SodiumWorldRenderer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Embeddium's terrain state, read off its renderer singleton. Read-only; the renderer may not
 * exist, in which case the answers fall back to defaults.
 */
@OnlyIn(Dist.CLIENT)
final class EmbeddiumTerrain {

    private EmbeddiumTerrain() {}

    /** True when no renderer exists or its terrain render is complete. */
    static boolean idle() {
        // instanceNullable gives null when no renderer exists, so both methods check for null.
        final SodiumWorldRenderer renderer = SodiumWorldRenderer.instanceNullable();
        return renderer == null || renderer.isTerrainRenderComplete();
    }

    /** Zero while no renderer exists. */
    static int rendered() {
        final SodiumWorldRenderer renderer = SodiumWorldRenderer.instanceNullable();
        return renderer == null ? 0 : renderer.getVisibleChunkCount();
    }
}
