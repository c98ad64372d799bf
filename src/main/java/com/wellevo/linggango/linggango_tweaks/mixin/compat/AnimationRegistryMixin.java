/*
 * Injects at the TAIL of Better Combat's static AnimationRegistry.load, so
 * CombatClips.scaleFigures runs only after load's own body has finished. Each later call to load
 * runs the scaling again. There is no state here to track whether scaling already happened.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.compat;

import com.wellevo.linggango.linggango_tweaks.client.anim.CombatClips;

import net.bettercombat.client.animation.AnimationRegistry;
import net.minecraft.server.packs.resources.ResourceManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * After Better Combat's animation registry has loaded, the figures are scaled
 * (see {@link CombatClips#scaleFigures}).
 */
@Mixin(value = AnimationRegistry.class, remap = false)
public abstract class AnimationRegistryMixin {

    @Inject(method = "load", at = @At("TAIL"))
    private static void linggango$scaleFigures(ResourceManager resourceManager, CallbackInfo ci) {
        CombatClips.scaleFigures();
    }
}
