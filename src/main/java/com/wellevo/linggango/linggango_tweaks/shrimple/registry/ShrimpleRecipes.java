/*
 * Holds the deferred register for recipe serializers in the linggango_tweaks namespace and adds
 * the stone smithing serializer to it. As with any DeferredRegister, STONE_SMITHING only resolves
 * after SERIALIZERS has been registered on the mod event bus.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.registry;

import com.wellevo.linggango.linggango_tweaks.shrimple.StoneSmithingRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Shrimple recipe serializers. */
public final class ShrimpleRecipes {

    private ShrimpleRecipes() {}

    /** Serializer for {@link StoneSmithingRecipe}. */
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "linggango_tweaks");

    /**
     * Registered as stone_smithing, so recipe JSON names this type
     * linggango_tweaks:stone_smithing. Calling get() before registration has run fails.
     */
    public static final RegistryObject<RecipeSerializer<StoneSmithingRecipe>> STONE_SMITHING =
            SERIALIZERS.register("stone_smithing", StoneSmithingRecipe.Serializer::new);
}
