/*
 * Makes the Mahou Tsukai entity blacklist check report true for any entity whose type is tagged
 * linggango_tweaks:mahou_immune, before the configured list is consulted.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.mahoutsukai;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "stepsword.mahoutsukai.util.EffectUtil", remap = false)
abstract class MahouImmuneBlacklistTweak {

    private static final TagKey<EntityType<?>> LINGGANGO$IMMUNE = TagKey.m_203882_(
            Registries.f_256939_,
            new ResourceLocation("linggango_tweaks", "mahou_immune"));

    @Inject(method = "inEntityBlacklist", at = @At("HEAD"), cancellable = true, remap = false)
    private static void linggango$immune(Entity e, List<? extends String> list, CallbackInfoReturnable<Boolean> cir) {
        // A null or untagged entity leaves the callback untouched so the original list lookup
        // runs; a tagged one short-circuits it whatever the list holds.
        if (e != null && e.m_6095_().m_204039_(LINGGANGO$IMMUNE)) {
            cir.setReturnValue(true);
        }
    }
}
