/*
 * Client-only interface exposing a SourceFx and an integer source through two accessors.
 */
package com.wellevo.linggango.linggango_tweaks.ambience;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Forge strips this type outside the client, so server-side code cannot reference it.
 */
@OnlyIn(Dist.CLIENT)
public interface AcousticChannel {
    SourceFx linggango$fx();

    int linggango$source();
}
