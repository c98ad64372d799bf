package com.wellevo.linggango.linggango_tweaks.mixin.tempestra;

import com.wellevo.linggango.linggango_tweaks.tempestra.TempestraLightning;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds an extra lightning step to the server's per-chunk tick.
 */
@Mixin(ServerLevel.class)
public abstract class ServerLevelLightningMixin {
    @Inject(method = "tickChunk", at = @At("TAIL"))
    private void linggango$tickExtraLightning(LevelChunk chunk, int randomTickSpeed, CallbackInfo ci) {
        // Runs at TAIL of tickChunk for each ticked chunk, with this level and the chunk.
        // randomTickSpeed is not used.
        TempestraLightning.tickExtraLightning((ServerLevel) (Object) this, chunk);
    }
}
