/*
 * When a player shift-clicks the trade result slot (index 2) and the merchant modifier is enabled,
 * the result item gets a random tier if it has none. This happens at HEAD, before vanilla moves
 * the stack.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.mixin;

import com.wellevo.linggango.linggango_tweaks.echelon.EchelonConfig;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierRegistry;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MerchantMenu.class)
public abstract class MerchantMenuMixin extends AbstractContainerMenu {
    /**
     * Exists only to satisfy the AbstractContainerMenu superclass at compile time; a mixin
     * constructor is not merged into MerchantMenu.
     */
    protected MerchantMenuMixin(MenuType<?> type, int containerId) {
        super(type, containerId);
    }

    @Inject(method = "quickMoveStack", at = @At("HEAD"))
    private void echelon$applyMerchantModifier(Player player, int index, CallbackInfoReturnable<ItemStack> cir) {
        // Other slots, such as the payment slots, are never tiered.
        if (index != 2 || !EchelonConfig.merchantModifier()) return;
        Slot slot = m_38853_(index);
        if (slot != null && !slot.m_7993_().m_41619_()) {
            // Mutates the slot's stack in place, so vanilla's quick-move then carries the tiered
            // item into the inventory.
            TierRegistry.INSTANCE.applyRandomTierIfAbsent(slot.m_7993_());
        }
    }
}
