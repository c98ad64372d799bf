package com.wellevo.linggango.linggango_tweaks.mixin.irons;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.effect.ThunderstormEffect;

import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Nerfs the Thunderstorm effect: strikes happen only every 60 ticks of remaining
 * duration, and a flat part of the strike damage is reduced depending on the caster's
 * spell power.
 */
@Mixin(ThunderstormEffect.class)
public abstract class ThunderstormNerfMixin {

    /**
     * Flat share of strike damage that the caster's power can cancel. With power 1.0 nothing is
     * removed; with power 0.5, 3.5 is removed.
     */
    private static final float linggango$FLAT_STRIKE = 7f;
    /**
     * Remaining-duration ticks between strikes.
     */
    private static final int linggango$STRIKE_INTERVAL = 60;

    /**
     * Replaces the original tick check: a strike happens whenever the remaining duration
     * is a multiple of the strike interval.
     */
    @ModifyReturnValue(method = "isDurationEffectTick", at = @At("RETURN"))
    private boolean linggango$slowerStrikes(boolean original, int duration, int amplifier) {
        // The original result is ignored on purpose. Duration 0 also satisfies the check, so a
        // strike can fall on the last tick.
        return duration % linggango$STRIKE_INTERVAL == 0;
    }

    /**
     * Subtracts the flat strike damage scaled by (1 - the caster's power multiplier for
     * the Thunderstorm spell). Without a caster the original value is kept.
     */
    @ModifyReturnValue(method = "getDamageFromAmplifier", at = @At("RETURN"), remap = false)
    private static float linggango$scaleFlatPart(float original, int amplifier, @Nullable LivingEntity caster) {
        // Without a caster there is no power multiplier to read, so the damage is left as it was.
        if (caster == null) {
            return original;
        }
        float power = SpellRegistry.THUNDERSTORM_SPELL.get().getEntityPowerMultiplier(caster);
        // Power above 1 makes the term negative and raises damage; power 0 removes the full 7.
        // Nothing here clamps the result, so a low original value can go below zero.
        return original - linggango$FLAT_STRIKE * (1 - power);
    }
}
