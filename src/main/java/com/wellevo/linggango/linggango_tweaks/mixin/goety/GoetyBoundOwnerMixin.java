package com.wellevo.linggango.linggango_tweaks.mixin.goety;

import com.wellevo.linggango.linggango_tweaks.goety.BoundUndead;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.jspecify.annotations.NonNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Every read of "who owns this" through MobUtil asks {@link BoundUndead} first: bound mobs answer
 * with their binder; everything else is seen exactly as Goety would see it. */
@Mixin(targets = "com.Polarice3.Goety.utils.MobUtil", remap = false)
class GoetyBoundOwnerMixin {
    /**
     * require = 1 makes a missing getOwner fail loudly instead of silently leaving bound mobs
     * owned by their old master.
     */
    @Inject(method = "getOwner", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private static void linggango_tweaks$boundOwner(Entity owned, @NonNull CallbackInfoReturnable<LivingEntity> cir) {
        // Unbound entities fall through to Goety's own lookup unchanged.
        if (owned instanceof Mob mob && BoundUndead.bound(mob)) cir.setReturnValue(BoundUndead.owner(mob));
    }
}
