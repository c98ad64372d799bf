/*
 * Option storage with no data object of its own: getData returns null, and save writes the display
 * and spawner client config specs and then the render-culling settings.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.wellevo.linggango.linggango_tweaks.config.SpawnerClientConfig;
import com.wellevo.linggango.linggango_tweaks.tweak.minecraft.RenderCullingHandler;

import me.jellysquid.mods.sodium.client.gui.options.storage.OptionStorage;

/**
 * Saves all gui changes
 */
public class EmbeddiumOptionStorage implements OptionStorage<Void> {
    /**
     * Single shared instance for the options that use this storage.
     */
    public static final EmbeddiumOptionStorage INSTANCE = new EmbeddiumOptionStorage();

    @Override
    public Void getData() {
        return null;
    }

    @Override
    public void save() {
        DisplayClientConfig.SPEC.save();
        SpawnerClientConfig.SPEC.save();
        RenderCullingHandler.save();
    }
}
