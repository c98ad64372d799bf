package com.wellevo.linggango.linggango_tweaks.mixin.goety;

import com.wellevo.linggango.linggango_tweaks.goety.BoundUndead;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** After Goety tames a summon for a player, the entity is also bound to that player through
 * {@link BoundUndead}. */
@Mixin(targets = "com.Polarice3.Goety.utils.MobUtil", remap = false)
class GoetySummonTameMixin {
    /**
     * At TAIL Goety's taming has already finished, so the bind is layered on top of it instead of
     * being replaced by it.
     */
    @Inject(method = "summonTame", at = @At("TAIL"), remap = false)
    private static void linggango_tweaks$bindForeignUndead(Entity summonedEntity, Player player, CallbackInfo ci) {
        BoundUndead.bind(summonedEntity, player);
    }
}
