// Stand-in for com.wellevo.slashh.api.SlashhApi: only what this project calls.
package com.wellevo.slashh.api;

import net.minecraft.world.entity.LivingEntity;

public final class SlashhApi {
    private SlashhApi() {}

    /** Tints the slash effects on the target with the colour; {@code spray} adds a spray burst. */
    public static void tint(LivingEntity target, int rgb, boolean spray) {}
}
