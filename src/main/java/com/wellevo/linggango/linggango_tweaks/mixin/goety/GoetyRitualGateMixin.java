/*
 * Cancels a Dark Altar ritual at the start of startRitual when either the arena rule or the
 * reanimation rule rejects it. Both checks receive the player and the recipe, and the arena check
 * also receives m_58899_ read from the altar.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.goety;

import com.Polarice3.Goety.common.crafting.RitualRecipe;
import com.wellevo.linggango.linggango_tweaks.goety.ApollyonArena;
import com.wellevo.linggango.linggango_tweaks.goety.Reanimation;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Ritual gating at the altar itself: a ritual that {@link ApollyonArena} or {@link Reanimation}
 * refuses is cancelled before anything in {@code startRitual} runs. */
@Mixin(targets = "com.Polarice3.Goety.common.blocks.entities.DarkAltarBlockEntity", remap = false, priority = 500)
class GoetyRitualGateMixin {
    @Inject(method = "startRitual", at = @At("HEAD"), cancellable = true, remap = false)
    private void linggango_tweaks$gateRitual(Player player, ItemStack activationItem,
                                             RitualRecipe recipe, CallbackInfo ci) {
        // To the compiler the mixin class is not a BlockEntity, so this is cast through Object to
        // reach the altar's block-entity methods.
        BlockEntity self = (BlockEntity) (Object) this;
        // The || short-circuits, so Reanimation is asked only when ApollyonArena allows the
        // ritual, and either refusal alone stops it.
        if (!ApollyonArena.allowRitual(player, self.m_58899_(), recipe)
            || !Reanimation.allowRitual(player, recipe)) {
            ci.cancel();
        }
    }
}
