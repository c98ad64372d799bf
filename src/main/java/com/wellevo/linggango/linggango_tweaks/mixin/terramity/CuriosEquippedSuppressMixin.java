/*
 * Routes Curios' equipped-curio lookup through the accessory stacking factor for the queried item
 * and entity. Each query first passes its factor to TerramityDamping, so the damage handled next
 * can be scaled by it. A zero or negative factor also ends the lookup early with an empty result.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.terramity;

import com.wellevo.linggango.linggango_tweaks.tweak.balance.AccessoryStacking;
import com.wellevo.linggango.linggango_tweaks.tweak.terramity.TerramityDamping;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "top.theillusivec4.curios.common.CuriosHelper", remap = false)
public abstract class CuriosEquippedSuppressMixin {
    // A zero stacking factor hides the item from findEquippedCurio (and arms full damping);
    // any other factor is armed so the following damage can be damped by it.
    @Inject(require = 0,
            method = "findEquippedCurio(Lnet/minecraft/world/item/Item;Lnet/minecraft/world/entity/LivingEntity;)Ljava/util/Optional;",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void linggango$suppressTerramityStacking(Item item, LivingEntity entity,
                                                     CallbackInfoReturnable<Optional<?>> cir) {
        float factor = AccessoryStacking.factorFor(item, entity);
        // A negative factor takes the same branch as zero.
        if (factor <= 0f) {
            TerramityDamping.arm(1f);
            // Setting a return value at HEAD cancels the original lookup, so the item reads as not
            // equipped.
            cir.setReturnValue(Optional.empty());
        } else {
            TerramityDamping.arm(factor);
        }
    }
}
