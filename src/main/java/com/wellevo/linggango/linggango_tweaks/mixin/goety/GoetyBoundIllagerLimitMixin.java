package com.wellevo.linggango.linggango_tweaks.mixin.goety;

import com.wellevo.linggango.linggango_tweaks.tweak.gate.Gates;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.NonNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Bound illager limit for players: two by default, plus one per unlocked gate (bit 30 not counted),
 * capped at eight. The owner's unlocks are read live, so the limit drops back as they are lost. */
@Mixin(
    targets = "com.Polarice3.Goety.common.entities.ally.undead.bound.AbstractBoundIllager",
    remap = false)
class GoetyBoundIllagerLimitMixin {
    /**
     * Non-player owners return early and keep Goety's own limit.
     */
    @Inject(method = "getSummonLimit", at = @At("HEAD"), cancellable = true, remap = false)
    private void linggango_tweaks$keeperScaled(LivingEntity owner, @NonNull CallbackInfoReturnable<Integer> cir) {
        if (!(owner instanceof ServerPlayer player)) return;
        // The mask drops bit 30, so that unlock never adds to the count; for example, three other
        // gates unlocked give 2 + 3 = 5.
        int keepers = Integer.bitCount(Gates.unlockedMask(player)
            & 0xbfffffff);
        // Capped at eight: with seven or more counted gates the limit stays 8.
        cir.setReturnValue(Math.min(8, 2 + keepers));
    }
}
