/*
 * Redirects the target lookup inside the Retribution spell so that a boss found near the cursor is
 * discarded and the spell sees no target.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.mahoutsukai;

import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import stepsword.mahoutsukai.util.Utils;

/**
 * Keeps the Retribution spell from targeting bosses: if the entity picked near
 * the cursor is tagged {@code forge:bosses}, the lookup returns null instead.
 */
@Mixin(targets = "stepsword.mahoutsukai.effects.secret.RetributionSpellEffect", remap = false)
abstract class RetributionBossImmunityTweak {

    private static final TagKey<EntityType<?>> LINGGANGO$BOSSES = TagKey.m_203882_(
            Registries.f_256939_,
            new ResourceLocation("forge", "bosses"));

    @Redirect(
            method = "retribution",
            at = @At(
                    value = "INVOKE",
                    target = "Lstepsword/mahoutsukai/util/Utils;selectEntityNearCursor(Lnet/minecraft/world/entity/player/Player;DLnet/minecraft/world/level/Level;Ljava/util/function/Predicate;Z)Lnet/minecraft/world/entity/Entity;"
            ),
            remap = false
    )
    private static Entity linggango$refuseBosses(Player player, double range, Level level,
                                                 Predicate<Entity> filter, boolean nearAllowed) {
        // The original lookup runs with unchanged arguments; because MahouImmuneTargetTweak
        // rewrites the filter at the head of selectEntityNearCursor, mahou_immune entities are
        // still excluded before this boss check.
        Entity target = Utils.selectEntityNearCursor(player, range, level, filter, nearAllowed);
        // Only the single chosen entity is tested: if it is a boss the result is null rather than
        // the next-best candidate, and a null result from the lookup passes straight through.
        if (target != null && target.m_6095_().m_204039_(LINGGANGO$BOSSES)) {
            return null;
        }
        return target;
    }
}
