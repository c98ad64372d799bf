/*
 * Keeps one FurnaceRecipeCache per furnace block entity and routes the recipe lookups in
 * serverTick and getTotalCookTime through it. The original lookup is passed along as an Operation.
 * Other code reaches the same cache through the Holder interface, as the Polymorph mixin does when
 * it calls forget().
 */
package com.wellevo.linggango.linggango_tweaks.mixin.crafting;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.wellevo.linggango.linggango_tweaks.crafting.FurnaceRecipeCache;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Gives every furnace block entity its own {@link FurnaceRecipeCache} and
 * routes the recipe lookups in serverTick and getTotalCookTime through it.
 */
@Mixin(AbstractFurnaceBlockEntity.class)
public abstract class FurnaceRecipeCacheMixin implements FurnaceRecipeCache.Holder {

	/**
	 * It is created with each block entity, so every furnace holds a separate cache instance.
	 */
	@Unique
	private final FurnaceRecipeCache linggango$recipeCache = new FurnaceRecipeCache();

	@Override
	public FurnaceRecipeCache linggango$recipeCache() {
		return linggango$recipeCache;
	}

	/**
	 * With require = 2, mixin application fails unless at least two call sites are matched across
	 * both methods.
	 */
	@WrapOperation(
			method = {"serverTick", "getTotalCookTime"},
			at = @At(
					value  = "INVOKE",
					target = "Lnet/minecraft/world/item/crafting/RecipeManager"
							+ "$CachedCheck;getRecipeFor("
							+ "Lnet/minecraft/world/Container;"
							+ "Lnet/minecraft/world/level/Level;)"
							+ "Ljava/util/Optional;"
			),
			require = 2
	)
	private static Optional<?> linggango$cachedRecipe(
			RecipeManager.CachedCheck<?, ?> check, Container furnace,
			Level level, Operation<Optional<?>> lookup
	) {
		// Both target methods are static, so the handler is static and gets the furnace only as a
		// Container. Any container that is not a Holder falls back to the plain lookup.
		return furnace instanceof FurnaceRecipeCache.Holder holder
				? holder.linggango$recipeCache().get(check, furnace, level, lookup)
				: lookup.call(check, furnace, level);
	}

}
