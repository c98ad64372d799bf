package com.wellevo.linggango.linggango_tweaks.mixin.painting;

import com.wellevo.linggango.linggango_tweaks.painting.PaintingConversion;

import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.decoration.Painting;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives a {@link Painting} in its first ticks to {@link PaintingConversion}; when the conversion
 * succeeds, the rest of the tick is skipped. Injected into {@code HangingEntity.tick}, with an
 * instanceof check restricting it to paintings.
 */
@Mixin(HangingEntity.class)
public abstract class PaintingConvertMixin {
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void linggango$becomeBlocks(CallbackInfo ci) {
        // f_19797_ is the entity's tick count, so only ticks 0 to 2 are tried and older paintings
        // skip the conversion call.
        if ((Object) this instanceof Painting painting
            && painting.f_19797_ <= 2 // only the first few ticks
            && PaintingConversion.tryConvert(painting)) {
            // Skipping the rest of the tick keeps the vanilla survival check from running on an
            // entity that has just been converted.
            ci.cancel();
        }
    }
}
