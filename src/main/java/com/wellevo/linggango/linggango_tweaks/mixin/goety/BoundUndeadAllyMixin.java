package com.wellevo.linggango.linggango_tweaks.mixin.goety;

import com.wellevo.linggango.linggango_tweaks.goety.BoundUndead;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import org.jspecify.annotations.NonNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A bound undead and anyone {@link BoundUndead} counts as its friend are allied, whichever side
 * of the check the bound mob is on. */
@Mixin(Entity.class)
class BoundUndeadAllyMixin {
    /**
     * Checked in both directions because isAlliedTo can be called on either entity; without the
     * second half, a bound mob's friend would still treat the mob as hostile.
     */
    @Inject(method = "isAlliedTo(Lnet/minecraft/world/entity/Entity;)Z", at = @At("HEAD"),
            cancellable = true)
    private void linggango_tweaks$boundAllies(Entity other, @NonNull CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity) (Object) this;
        // The && groups bind tighter than ||, so each side needs its own bound mob and friendship
        // test.
        if (self instanceof Mob bound && BoundUndead.bound(bound) && BoundUndead.isFriend(bound, other)
                || other instanceof Mob theirs && BoundUndead.bound(theirs)
                && BoundUndead.isFriend(theirs, self)) {
            cir.setReturnValue(true);
        }
    }
}
