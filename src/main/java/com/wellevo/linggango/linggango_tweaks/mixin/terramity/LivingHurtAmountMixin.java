/*
 * Gives TerramityDamping the final say on a hurt event's amount by rewriting the setAmount
 * argument before the event stores it.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.terramity;

import com.wellevo.linggango.linggango_tweaks.tweak.terramity.TerramityDamping;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

// Every amount set on a LivingHurtEvent passes through the armed damping.
@Mixin(value = LivingHurtEvent.class, remap = false)
public abstract class LivingHurtAmountMixin {
    @ModifyVariable(method = "setAmount(F)V", at = @At("HEAD"), argsOnly = true, remap = false)
    private float linggango$dampOutrankedCurio(float amount) {
        // The double cast through Object lets the mixin treat itself as the target event.
        return TerramityDamping.damp((LivingHurtEvent) (Object) this, amount);
    }
}
