/*
 * Mixin accessor that lets other code read the private container field of
 * DefaultKitchenItemProvider by casting a provider to this interface.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.kitchen;

import net.blay09.mods.cookingforblockheads.api.capability.DefaultKitchenItemProvider;
import net.minecraft.world.Container;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes a kitchen provider's container. */
@Mixin(value = DefaultKitchenItemProvider.class, remap = false)
public interface DefaultKitchenItemProviderAccessor {

    @Accessor("container")
    Container linggango$container();
}
