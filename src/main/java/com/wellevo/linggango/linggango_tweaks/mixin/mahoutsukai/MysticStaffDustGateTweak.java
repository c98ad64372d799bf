/*
 * Gates the Mystic Staff spell behind a dust cost by injecting at the head of doSpell: it either
 * consumes one dust and lets the spell run, or messages the caster and cancels with false.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.mahoutsukai;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import stepsword.mahoutsukai.capability.scrollmahou.IScrollMahou;

/**
 * Casting the Mystic Staff costs one {@code terramity:decayed_bedrock_dust}.
 * If the caster carries none, the cast is aborted. Creative players are exempt,
 * and the gate is skipped when the dust item is not registered.
 */
@Mixin(targets = "stepsword.mahoutsukai.item.spells.mystic.MysticStaffSpellScroll", remap = false)
abstract class MysticStaffDustGateTweak {

    private static final ResourceLocation DUST =
            new ResourceLocation("terramity", "decayed_bedrock_dust");

    @Inject(method = "doSpell", at = @At("HEAD"), cancellable = true, remap = false)
    private void linggango$requireDust(Player user, IScrollMahou scrollMahou, CallbackInfoReturnable<Boolean> cir) {
        // Looked up on every cast, so the gate turns on or off with whether the terramity item
        // exists in the registry.
        Item dust = ForgeRegistries.ITEMS.getValue(DUST);
        if (dust == null || user.m_7500_()) {
            return;
        }
        Inventory inv = user.m_150109_();
        // Slots are scanned in index order and only the first matching stack is reduced, by
        // exactly one.
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_150930_(dust)) {
                // The dust is spent here, before the original spell body runs; returning without
                // touching cir lets doSpell continue normally.
                stack.m_41774_(1);
                return;
            }
        }

        user.m_5661_(Component.m_237113_(
                "The staff will not condense without Decayed Bedrock Dust. Bring one and try again."), true);
        // false becomes doSpell's result and the original body is skipped.
        cir.setReturnValue(false);
    }
}
