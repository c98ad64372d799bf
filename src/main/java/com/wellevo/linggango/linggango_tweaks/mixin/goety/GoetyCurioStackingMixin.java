/*
 * Makes Goety's curio check report false for an item that AccessoryStacking marks as suppressed
 * for the entity; otherwise Goety's own check runs.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.goety;

import com.wellevo.linggango.linggango_tweaks.tweak.balance.AccessoryStacking;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A curio switched off by a better one of its group (the grimoires) does not count as worn for Goety. */
@Pseudo
@Mixin(targets = "com.Polarice3.Goety.utils.CuriosFinder", remap = false)
class GoetyCurioStackingMixin {
    /**
     * With require = 0 on a pseudo mixin, a missing Goety class or method skips this injection
     * instead of failing the load.
     */
    @Inject(require = 0, method = "hasCurio(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/Item;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void linggango_tweaks$outranked(LivingEntity entity, Item item, CallbackInfoReturnable<Boolean> cir) {
        // Cancelling only on suppression leaves Goety's answer for every other item as it was.
        if (AccessoryStacking.isSuppressed(item, entity)) cir.setReturnValue(false);
    }
}
