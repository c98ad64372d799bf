/*
 * Overrides MagicFocus.getEnchantmentValue at its head, so every focus answers with the same fixed
 * value whatever stack is passed in.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.goety;

import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.NonNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Magic foci always report an enchantability of 15, so they work on the enchanting table. */
@Mixin(targets = "com.Polarice3.Goety.common.items.magic.MagicFocus", remap = false)
class GoetyFocusEnchantabilityMixin {
    @Inject(method = "getEnchantmentValue", at = @At("HEAD"), cancellable = true, remap = false)
    private void linggango_tweaks$tableFriendly(ItemStack stack, @NonNull CallbackInfoReturnable<Integer> cir) {
        // Setting the return value on a cancellable HEAD injection returns at once, so Goety's own
        // value is never computed.
        cir.setReturnValue(15);
    }
}
