/*
 * Holds one static flag for whether first-person animations play. It starts on only when neither
 * the firstperson nor the realcamera mod is loaded, and each config event for
 * DisplayClientConfig's spec recomputes it from FIRST_PERSON_ANIMATIONS.
 */
package com.wellevo.linggango.linggango_tweaks.client.anim;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Whether first-person animations play: set by the config, and always off while a first-person
 * camera mod is loaded.
 */
public final class FirstPersonAnimations
{
    private static final boolean CAMERA_MOD = ModList.get().isLoaded("firstperson")
            || ModList.get().isLoaded("realcamera");

    private static boolean enabled = !CAMERA_MOD;

    private FirstPersonAnimations() {}

    public static boolean enabled() { return enabled; }

    public static boolean cameraModLoaded() { return CAMERA_MOD; }

    public static void onConfig(final ModConfigEvent event)
    {
        if (event.getConfig().getSpec() != DisplayClientConfig.SPEC)
        {
            return;
        }
        // A loaded camera mod wins over the config, so the flag can never turn on while either mod
        // is present.
        enabled = !CAMERA_MOD && DisplayClientConfig.FIRST_PERSON_ANIMATIONS.get();
    }
}
