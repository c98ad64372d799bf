/*
 * Wraps the filter argument of Utils.selectEntityNearCursor so that entities whose type is tagged
 * linggango_tweaks:mahou_immune are rejected by the filter the method receives, whichever caller
 * supplied it.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.mahoutsukai;

import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import stepsword.mahoutsukai.util.Utils;

@Mixin(value = Utils.class, remap = false)
abstract class MahouImmuneTargetTweak {

    private static final TagKey<EntityType<?>> LINGGANGO$IMMUNE = TagKey.m_203882_(
            Registries.f_256939_,
            new ResourceLocation("linggango_tweaks", "mahou_immune"));

    @ModifyVariable(method = "selectEntityNearCursor", at = @At("HEAD"), argsOnly = true, remap = false)
    private static Predicate<Entity> linggango$skipImmune(Predicate<Entity> filter) {
        // With no caller filter, the tag check alone becomes the filter.
        if (filter == null) {
            return e -> !e.m_6095_().m_204039_(LINGGANGO$IMMUNE);
        }
        // The tag test runs first and short-circuits, so the caller's filter is never tested on an
        // immune entity.
        return e -> !e.m_6095_().m_204039_(LINGGANGO$IMMUNE) && filter.test(e);
    }
}
