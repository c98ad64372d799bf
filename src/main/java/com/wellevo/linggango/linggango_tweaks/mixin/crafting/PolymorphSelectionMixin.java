package com.wellevo.linggango.linggango_tweaks.mixin.crafting;

import com.wellevo.linggango.linggango_tweaks.crafting.FurnaceRecipeCache;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Clears a furnace's cached recipe whenever Polymorph changes the selected
 * recipe of that furnace. Optional: does nothing if Polymorph is absent or
 * the target method is not found.
 */
@Pseudo
@Mixin(targets = "com.illusivesoulworks.polymorph.common.capability.AbstractRecipeData", remap = false)
public abstract class PolymorphSelectionMixin {

	@Shadow(remap = false)
	public abstract Object getOwner();

	/**
	 * Runs after the selection is stored; require 0 lets the mixin load without a match.
	 */
	@Inject(method = "setSelectedRecipe", at = @At("RETURN"), remap = false, require = 0)
	private void linggango$forgetFurnaceRecipe(CallbackInfo ci) {
		// Owners that are not furnace holders are ignored.
		if (this.getOwner() instanceof FurnaceRecipeCache.Holder holder) {
			holder.linggango$recipeCache().forget();
		}
	}

}
