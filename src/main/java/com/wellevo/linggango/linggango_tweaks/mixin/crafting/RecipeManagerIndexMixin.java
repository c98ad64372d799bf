package com.wellevo.linggango.linggango_tweaks.mixin.crafting;

import com.mojang.datafixers.util.Pair;
import com.wellevo.linggango.linggango_tweaks.crafting.RecipeIndex;
import com.wellevo.linggango.linggango_tweaks.crafting.RecipeLookup;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hands out a {@link RecipeIndex} per recipe type, and while {@link RecipeLookup#enabled()} answers the
 * manager's recipe lookups for a container from it instead of scanning every recipe of the type.
 */
@Mixin(RecipeManager.class)
public abstract class RecipeManagerIndexMixin implements RecipeLookup.Indexed {

	/**
	 * The recipes by type, then by id; replaced as a whole when recipes are reloaded.
	 */
	@Shadow
	private Map<RecipeType<?>, Map<ResourceLocation, Recipe<?>>> f_44007_;

	/**
	 * One lookup per manager; it rebuilds a type's index when that type's map is replaced.
	 */
	@Unique
	private final RecipeLookup linggango$lookup = new RecipeLookup();

	/**
	 * A reload replaces f_44007_, so a new map instance comes back here and the lookup rebuilds
	 * that type's index. A type with no recipes gets an empty map.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <C extends Container, T extends Recipe<C>> RecipeIndex<C, T> linggango$index(RecipeType<T> type) {
		// The same map as the manager's own byType, so the index is kept while the map is.
		Map<ResourceLocation, T> byName = (Map<ResourceLocation, T>) (Map<?, ?>) f_44007_.getOrDefault(type, Collections.emptyMap());
		// The type and its current map go together, so the lookup can tell a replaced map from the
		// one it indexed.
		return linggango$lookup.index(type, byName);
	}

	@Inject(
			method = "getRecipeFor(Lnet/minecraft/world/item/crafting/RecipeType;"
					+ "Lnet/minecraft/world/Container;Lnet/minecraft/world/level/Level;)Ljava/util/Optional;",
			at = @At("HEAD"),
			cancellable = true
	)
	private <C extends Container, T extends Recipe<C>> void linggango$indexedRecipeFor(
			RecipeType<T> type, C container, Level level, CallbackInfoReturnable<Optional<T>> cir
	) {
		// When lookups are off nothing is set, and vanilla's full scan runs.
		if (RecipeLookup.enabled()) {
			// No match becomes an empty Optional, as vanilla returns.
			cir.setReturnValue(Optional.ofNullable(linggango$index(type).first(container, level)));
		}
	}

	/**
	 * The lookup of a cached check: the last recipe is tried first, as in vanilla, then the index.
	 */
	@SuppressWarnings("unchecked")
	@Inject(
			method = "getRecipeFor(Lnet/minecraft/world/item/crafting/RecipeType;"
					+ "Lnet/minecraft/world/Container;Lnet/minecraft/world/level/Level;"
					+ "Lnet/minecraft/resources/ResourceLocation;)Ljava/util/Optional;",
			at = @At("HEAD"),
			cancellable = true
	)
	private <C extends Container, T extends Recipe<C>> void linggango$indexedRecipeWithId(
			RecipeType<T> type, C container, Level level, @Nullable ResourceLocation last,
			CallbackInfoReturnable<Optional<Pair<ResourceLocation, T>>> cir
	) {
		if (!RecipeLookup.enabled()) return;
		// A null id, or one no longer in the type's map (for example after a reload), skips
		// straight to the index.
		Recipe<?> recipe = last == null ? null : f_44007_.getOrDefault(type, Collections.emptyMap()).get(last);
		// The cast holds because the recipe came from this type's map. The recipe's own check
		// against the container and level decides whether it matches.
		if (recipe != null && ((T) recipe).m_5818_(container, level)) {
			// The same id is returned, so the caller's cached id stays valid.
			cir.setReturnValue(Optional.of(Pair.of(last, (T) recipe)));
		} else {
			// The index supplies the id together with the recipe.
			cir.setReturnValue(Optional.ofNullable(linggango$index(type).firstWithId(container, level)));
		}
	}

	@Inject(method = "getRecipesFor", at = @At("HEAD"), cancellable = true)
	private <C extends Container, T extends Recipe<C>> void linggango$indexedRecipesFor(
			RecipeType<T> type, C container, Level level, CallbackInfoReturnable<List<T>> cir
	) {
		if (RecipeLookup.enabled()) {
			// The index's list replaces vanilla's whole result.
			cir.setReturnValue(linggango$index(type).all(container, level));
		}
	}

}
