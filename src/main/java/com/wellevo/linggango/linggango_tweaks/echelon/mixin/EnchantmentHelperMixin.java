/*
 * Both injections run at RETURN and add a bonus on top of the level that vanilla already computed.
 * The item path sums the ADDITION modifiers of the FORTUNE attribute in the stack's MAINHAND
 * modifiers, guarded by a per-thread flag. The entity path adds ApexGear.seerFortune for players
 * only.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.mixin;

import com.wellevo.linggango.linggango_tweaks.echelon.EchelonRegistry;
import com.wellevo.linggango.linggango_tweaks.echelon.apex.ApexGear;

import java.util.Collection;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds the tier {@code fortune} attribute to the Fortune enchantment level
 * reported for an item, and Seer's insight to the level reported for a player.
 */
@Mixin(EnchantmentHelper.class)
public class EnchantmentHelperMixin {
    /**
     * Reentrancy guard while the stack's attribute modifiers are looked up.
     */
    @Unique
    private static final ThreadLocal<Boolean> ECHELON_IN_FORTUNE_LOOKUP = new ThreadLocal<>();

    @Inject(method = "getItemEnchantmentLevel", at = @At("RETURN"), cancellable = true)
    private static void echelon$addFortuneAttribute(Enchantment enchantment, ItemStack stack,
            CallbackInfoReturnable<Integer> cir) {
        // Other enchantments, and stacks for which m_41782_ is false, keep the vanilla value.
        if (enchantment != Enchantments.f_44987_ || !stack.m_41782_()) return;
        // If looking up the modifiers calls back into getItemEnchantmentLevel on this thread, the
        // nested call returns the vanilla value instead of recursing.
        if (Boolean.TRUE.equals(ECHELON_IN_FORTUNE_LOOKUP.get())) return;

        ECHELON_IN_FORTUNE_LOOKUP.set(Boolean.TRUE);
        Collection<AttributeModifier> modifiers;
        try {
            modifiers = stack
                    .m_41638_(EquipmentSlot.MAINHAND)
                    .get(EchelonRegistry.FORTUNE.get());
        } finally {
            // Cleared in finally so a failing lookup cannot leave the guard set and silently
            // disable the bonus on this thread.
            ECHELON_IN_FORTUNE_LOOKUP.remove();
        }
        double bonus = 0.0;
        for (AttributeModifier modifier : modifiers) {
            // Only flat ADDITION amounts count; multiplying operations are ignored.
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                bonus += modifier.m_22218_();
            }
        }

        // Only a positive total is added, and it is truncated: modifiers of 1.0 and 0.7 give 1.7,
        // which adds 1, while a lone 0.5 adds nothing.
        if (bonus > 0.0) {
            cir.setReturnValue(cir.getReturnValue() + (int) bonus);
        }
    }

    /** While Seer's insight is active, the player's Fortune level gains {@link ApexGear#seerFortune}. */
    @Inject(method = "getEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;Lnet/minecraft/world/entity/LivingEntity;)I",
            at = @At("RETURN"), cancellable = true)
    private static void echelon$addSeerFortune(Enchantment enchantment, LivingEntity entity,
            CallbackInfoReturnable<Integer> cir) {
        // Non-player entities keep the vanilla level.
        if (enchantment != Enchantments.f_44987_ || !(entity instanceof Player player)) return;
        int bonus = ApexGear.seerFortune(player);
        if (bonus > 0) cir.setReturnValue(cir.getReturnValue() + bonus);
    }
}
