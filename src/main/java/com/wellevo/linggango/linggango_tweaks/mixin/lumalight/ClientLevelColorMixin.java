/*
 * Recolours the client sky and clouds: each injection lets vanilla compute its colour first, then
 * at return replaces it with what AtmosphereEngine makes of it, so the engine always adjusts the
 * game's own value rather than calculating from scratch.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.lumalight;

import com.wellevo.linggango.linggango_tweaks.lumalight.AtmosphereEngine;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ClientLevel.class)
public abstract class ClientLevelColorMixin {

    @Inject(method = "getSkyColor", at = @At("RETURN"), cancellable = true)
    private void linggango$lumaSkyColor(Vec3 cameraPosition, float partialTick,
                                        CallbackInfoReturnable<Vec3> cir) {
        // cancellable is required for setReturnValue at RETURN; the cloud colour below follows the
        // same pattern.
        cir.setReturnValue(AtmosphereEngine.applySkyColor(cir.getReturnValue()));
    }

    @Inject(method = "getCloudColor", at = @At("RETURN"), cancellable = true)
    private void linggango$lumaCloudColor(float partialTick, CallbackInfoReturnable<Vec3> cir) {
        cir.setReturnValue(AtmosphereEngine.applyCloudColor(cir.getReturnValue()));
    }
}
