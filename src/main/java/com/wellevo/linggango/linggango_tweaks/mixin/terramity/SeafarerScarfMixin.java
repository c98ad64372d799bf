/*
 * Alters a Terramity per-tick procedure for an equipped accessory in two ways. The effect it
 * grants lasts forever, and its removal call is skipped unless the entity's current instance of
 * that effect exists and is not ambient. Both hooks use require = 0, so a missing target leaves
 * the procedure unchanged.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.terramity;

import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Pseudo
@Mixin(targets = "net.mcreator.terramity.procedures.SeafarerScarfWhileBaubleIsEquippedTickProcedure",
       remap = false)
public abstract class SeafarerScarfMixin {
    // The 2000-tick duration in the body becomes -1, an endless effect.
    @ModifyConstant(method = "execute", constant = @Constant(intValue = 2000), require = 0)
    private static int linggango$endlessSight(int duration) {
        // Every int constant 2000 in execute is replaced, not only the one used as a duration.
        return -1;
    }

    // The removal only goes ahead while the effect is present and not ambient.
    @WrapWithCondition(method = "execute", require = 0,
                       at = @At(value = "INVOKE",
                                target = "Lnet/minecraft/world/entity/LivingEntity;m_21195_(Lnet/minecraft/world/effect/MobEffect;)Z"))
    private static boolean linggango$keepOtherSight(LivingEntity entity, MobEffect effect) {
        // A null instance counts as nothing to remove. Returning false skips the wrapped call
        // entirely.
        MobEffectInstance current = entity.m_21124_(effect);
        return current != null && !current.m_19571_();
    }
}
