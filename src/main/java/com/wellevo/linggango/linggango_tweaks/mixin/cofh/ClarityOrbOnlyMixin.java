package com.wellevo.linggango.linggango_tweaks.mixin.cofh;

import com.wellevo.linggango.linggango_tweaks.tweak.minecraft.OrbPickup;

import net.minecraftforge.event.entity.player.PlayerXpEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets CoFH's XP change handler run only while {@link OrbPickup} reports an
 * active orb pickup; every other XP change skips it.
 */
@Pseudo
@Mixin(targets = "cofh.core.common.event.EffectEvents", remap = false)
public abstract class ClarityOrbOnlyMixin {

    @Inject(method = "handleXpChangeEvent", at = @At("HEAD"), cancellable = true)
    private static void linggango$orbsOnly(PlayerXpEvent.XpChange event, CallbackInfo ci) {
        // Declared with @Pseudo, so the hook only applies when CoFH's class is present.
        if (!OrbPickup.active()) ci.cancel();
    }
}
