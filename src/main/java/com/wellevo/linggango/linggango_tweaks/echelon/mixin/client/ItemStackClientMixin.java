package com.wellevo.linggango.linggango_tweaks.echelon.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.wellevo.linggango.linggango_tweaks.echelon.client.TooltipText;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Applies the tier-name rename to the returned hover name, so every reader of it sees the
 * renamed item.
 */
@Mixin(ItemStack.class)
public abstract class ItemStackClientMixin {

    /**
     * Hooks the return of getHoverName, so tooltips, titles and title-line wrapping all measure
     * the renamed text.
     */
    @ModifyReturnValue(method = "getHoverName", at = @At("RETURN"))
    private Component echelon$prefixTierLabel(Component original) {
        Component replacement = TooltipText.hoverName((ItemStack) (Object) this, original);
        // A null replacement means no rename applies, and the vanilla name is kept.
        return replacement != null ? replacement : original;
    }
}
