package com.wellevo.linggango.linggango_tweaks.mixin.kitchen;

import com.wellevo.linggango.linggango_tweaks.kitchen.KitchenBridges;

import net.blay09.mods.cookingforblockheads.registry.CookingRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * At the end of {@code CookingRegistry.initFoodRegistry}, registers the kitchen bridges,
 * so every rebuild of the food registry registers them anew.
 */
@Mixin(value = CookingRegistry.class, remap = false)
abstract class CookingRegistryMixin {

    /**
     * Runs after the original rebuild has finished, so the bridges are added on top of a complete
     * registry each time it is rebuilt.
     */
    @Inject(method = "initFoodRegistry", at = @At("RETURN"))
    private static void linggango$registerKitchenBridges(
        RecipeManager recipeManager, RegistryAccess registryAccess, CallbackInfo ci) {
        KitchenBridges.register(recipeManager, registryAccess);
    }
}
