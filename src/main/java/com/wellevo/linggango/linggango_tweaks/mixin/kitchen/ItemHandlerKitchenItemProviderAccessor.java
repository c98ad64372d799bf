/*
 * Mixin accessor that lets other code read the private itemHandler field of
 * ItemHandlerKitchenItemProvider by casting a provider to this interface.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.kitchen;

import net.blay09.mods.cookingforblockheads.compat.ItemHandlerKitchenItemProvider;
import net.minecraftforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes a kitchen provider's item handler. */
@Mixin(value = ItemHandlerKitchenItemProvider.class, remap = false)
public interface ItemHandlerKitchenItemProviderAccessor {

    @Accessor("itemHandler")
    IItemHandler linggango$itemHandler();
}
