/*
 * Adjusts ItemStack durability for Echelon. getMaxDamage gets the stored durable bonus scaled by
 * TierNbt.bonusMultiplier. The HEAD hook on hurt blocks all damage to ArmorItem stacks while the
 * player's apex unbreakable armor is active. The RETURN hook turns a reported break into false
 * when ApexGear.keepEternity accepts the stack.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.wellevo.linggango.linggango_tweaks.echelon.apex.ApexGear;
import com.wellevo.linggango.linggango_tweaks.echelon.apex.ApexRuntime;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds the {@code durable} and {@code durable_set_bonus} bonuses Echelon
 * stores on an item to {@code getMaxDamage()}.
 */
@Mixin(ItemStack.class)
public abstract class ItemStackMixin {
    @ModifyReturnValue(method = "getMaxDamage", at = @At("RETURN"))
    private int echelon$applyDurableBonus(int base) {
        ItemStack self = (ItemStack) (Object) this;
        CompoundTag holder = TierNbt.durableHolder(self.m_41783_());
        // Stacks with no durable holder keep vanilla durability.
        if (holder == null) {
            return base;
        }
        double multiplier = TierNbt.bonusMultiplier(self);

        // an integer durable is a flat bonus; otherwise the floats are
        // fractions of the base durability
        if (holder.m_128425_("durable", Tag.TAG_INT)) {
            int flat = holder.m_128451_("durable");
            // Flat case, rounded to nearest: base 250, durable 50 and multiplier 1.5 give 250 + 75
            // = 325.
            return flat == 0 ? base : base + (int) Math.round(flat * multiplier);
        }
        float fraction = (holder.m_128457_("durable") + holder.m_128457_("durable_set_bonus")) * (float) multiplier;
        // Fraction case, truncated toward zero: durable 0.2 plus set bonus 0.05 at multiplier 1
        // gives 0.25, so base 400 becomes 500.
        return fraction == 0.0f ? base : base + (int) (fraction * base);
    }

    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
    private void echelon$preventApexUnbreakableDamage(
        int amount,
        RandomSource random,
        ServerPlayer player,
        CallbackInfoReturnable<Boolean> cir
    ) {
        // A null player or a non-positive amount leaves vanilla behaviour untouched.
        if (player == null || amount <= 0) return;
        if (!ApexRuntime.isUnbreakableArmorActive(player)) return;
        if (((ItemStack) (Object) this).m_41720_() instanceof ArmorItem) {
            // Returning false at HEAD cancels the vanilla body, so no damage is applied and no
            // break is reported.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "hurt", at = @At("RETURN"), cancellable = true)
    private void echelon$keepEternityPoint(
        int amount,
        RandomSource random,
        ServerPlayer player,
        CallbackInfoReturnable<Boolean> cir
    ) {
        // A break of a held Eternity item is turned into one point left, before hurtAndBreak sees it.
        if (player != null && cir.getReturnValue() && ApexGear.keepEternity(player, (ItemStack) (Object) this)) {
            cir.setReturnValue(false);
        }
    }
}
