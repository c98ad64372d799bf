/*
 * Guards Owned's ally check against a null argument by answering false at the head. Every non-null
 * call goes on to Goety's own logic.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.goety;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Owned mobs are never allied to a null entity; the check answers false before Goety's body runs. */
@Mixin(
    targets = "com.Polarice3.Goety.common.entities.neutral.Owned",
    remap = false)
class GoetyOwnedNullAllyMixin {
    /**
     * Both the mapped and unmapped method names are listed because remapping is off. With require
     * = 1, loading fails if neither name matches.
     */
    @Inject(
        method = {"m_7307_", "isAlliedTo"},
        at = @At("HEAD"),
        cancellable = true,
        remap = false,
        require = 1)
    private void linggango_tweaks$nullIsNoAlly(Entity entity,
                                               @NonNull CallbackInfoReturnable<Boolean> cir) {
        if (entity == null) {
            cir.setReturnValue(false);
        }
    }
}
