/*
 * Intercepts each effect application inside the Frostbite enchantment's m_7677_ and chooses what
 * actually reaches the target. Both branches still go through the original call, so other wrappers
 * and the game's own application logic see an ordinary call.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.tonsofenchants;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.wellevo.linggango.linggango_tweaks.combat.status.StatusEffects;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

// The Frostbite enchantment's negative-amplifier effect is replaced by the frostbite status effect
// with the same duration; any other effect is applied unchanged.
@Pseudo
@Mixin(targets = "com.deltajay.tonsofenchants.enchantments.Enchantments.Frostbite",
       remap = false)
public abstract class FrostbiteEnchantMixin {
    @WrapOperation(require = 0,
                   method = "m_7677_",
                   at = @At(value = "INVOKE",
                            target = "Lnet/minecraft/world/entity/LivingEntity;"
                                   + "m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"))
    private boolean linggango$frostbite(LivingEntity target, MobEffectInstance effect,
                                        Operation<Boolean> original) {
        // Both conditions must hold. An instance of MobEffects.f_19606_ whose m_19564_ is zero or
        // above passes through untouched.
        if (effect.m_19544_() == MobEffects.f_19606_ && effect.m_19564_() < 0) {
            // Only the m_19557_ value is carried over. Amplifier 0 is used for any negative level,
            // so -1 and -5 give the same frostbite.
            return original.call(target, new MobEffectInstance(StatusEffects.FROSTBITE.get(),
                    effect.m_19557_(), 0));
        }
        return original.call(target, effect);
    }
}
