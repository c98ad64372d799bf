package com.wellevo.linggango.linggango_tweaks.client;

import com.mojang.logging.LogUtils;

import de.keksuccino.fancymenu.customization.element.elements.playerentity.v1.model.PlayerEntityElementRenderer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.Logger;

/**
 * One prebuilt menu player renderer per skin model. Both are null when
 * building failed, in which case menus build their own.
 */
@OnlyIn(Dist.CLIENT)
public final class PlayerElementRenderers {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static PlayerEntityElementRenderer normal;
    private static PlayerEntityElementRenderer slim;

    private PlayerElementRenderers() {}

    /** prebuilt renderer for the slim or normal model, or null */
    public static PlayerEntityElementRenderer get(boolean wantsSlim) {
        return wantsSlim ? slim : normal;
    }

    /** builds both renderers anew, clearing them if that fails */
    public static void rebuild() {
        // Both are assigned together so callers see two renderers or none.
        try {
            normal = new PlayerEntityElementRenderer(false);
            slim = new PlayerEntityElementRenderer(true);
        } catch (Throwable t) {
            // Clears any renderer built before the failure, keeping the pair all-or-nothing.
            normal = null;
            slim = null;
            LOGGER.warn("Could not build the menu player renderers, menus will build their own", t);
        }
    }
}
