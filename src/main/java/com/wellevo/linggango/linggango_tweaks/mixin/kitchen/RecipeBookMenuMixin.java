/*
 * Gates crafting-type recipes in the cookbook menu on the kitchen's tools. Both the item-list and
 * recipe-list paths get their status through a redirected CookingRegistry.getRecipeStatus. That
 * redirect downgrades an AVAILABLE crafting recipe to MISSING_TOOLS when its output's registry key
 * is in the missing set, and tryCraft is cancelled under the same condition. The missing set comes
 * from KitchenBridges.missingToolOutputs and is recomputed only when the menu's multiBlock or
 * KitchenBridges.generation() changes.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.kitchen;

import com.wellevo.linggango.linggango_tweaks.kitchen.KitchenBridges;

import java.util.List;
import java.util.Set;

import net.blay09.mods.cookingforblockheads.KitchenMultiBlock;
import net.blay09.mods.cookingforblockheads.api.RecipeStatus;
import net.blay09.mods.cookingforblockheads.api.capability.IKitchenItemProvider;
import net.blay09.mods.cookingforblockheads.menu.RecipeBookMenu;
import net.blay09.mods.cookingforblockheads.registry.CookingRegistry;
import net.blay09.mods.cookingforblockheads.registry.FoodRecipeType;
import net.blay09.mods.cookingforblockheads.registry.recipe.FoodRecipe;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tool-gates crafting recipes: an available crafting recipe whose output is in the
 * kitchen's missing-tool set is reported as missing tools, and crafting it is refused.
 * The set is cached per kitchen and bridge generation.
 */
@Mixin(value = RecipeBookMenu.class, remap = false)
abstract class RecipeBookMenuMixin {

    @Shadow
    private KitchenMultiBlock multiBlock;

    /**
     * The kitchen that the cached set was computed for; it starts as null.
     */
    @Unique
    private KitchenMultiBlock linggango$missingFor;
    /**
     * The generation the cached set belongs to. Starting at -1 forces a recompute on the first
     * lookup, unless generation() is itself -1 and multiBlock is null, in which case the empty
     * default is kept.
     */
    @Unique
    private int linggango$missingGeneration = -1;
    /**
     * Empty until first computed, so nothing is gated before the first lookup.
     */
    @Unique
    private Set<ResourceLocation> linggango$missing = Set.of();

    @Redirect(
        method = {"findAndSendItemList", "findAndSendRecipes"},
        at = @At(
            value = "INVOKE",
            target = "Lnet/blay09/mods/cookingforblockheads/registry/CookingRegistry;getRecipeStatus"
                + "(Lnet/blay09/mods/cookingforblockheads/registry/recipe/FoodRecipe;"
                + "Ljava/util/List;Z)Lnet/blay09/mods/cookingforblockheads/api/RecipeStatus;"
        )
    )
    private RecipeStatus linggango$requireKitchenTools(FoodRecipe recipe, List<IKitchenItemProvider> inventories,
                                                       boolean hasOven) {
        // The original status is always computed first. Only AVAILABLE is ever changed, so every
        // other status passes through untouched.
        var status = CookingRegistry.getRecipeStatus(recipe, inventories, hasOven);
        // The short-circuit order keeps the cache lookup, and any recompute it triggers, off the
        // path for non-AVAILABLE statuses and non-crafting recipes.
        if (status == RecipeStatus.AVAILABLE
            && recipe.getType() == FoodRecipeType.CRAFTING
            && linggango$missing().contains(ForgeRegistries.ITEMS.getKey(recipe.getOutputItem().m_41720_()))) {
            return RecipeStatus.MISSING_TOOLS;
        }
        return status;
    }

    @Inject(method = "tryCraft", at = @At("HEAD"), cancellable = true)
    private void linggango$refuseWithoutTools(ItemStack outputItem, FoodRecipeType recipeType,
                                              NonNullList<ItemStack> craftMatrix, boolean stack,
                                              CallbackInfo ci) {
        // Cancelling at HEAD skips the whole craft, and this code sends no status back. Recipe
        // types other than crafting are never refused here.
        if (recipeType == FoodRecipeType.CRAFTING
            && linggango$missing().contains(ForgeRegistries.ITEMS.getKey(outputItem.m_41720_()))) {
            ci.cancel();
        }
    }

    @Unique
    private Set<ResourceLocation> linggango$missing() {
        // The kitchen is compared by reference, so a new KitchenMultiBlock object triggers a
        // recompute even if it covers the same blocks.
        if (linggango$missingFor != multiBlock || linggango$missingGeneration != KitchenBridges.generation()) {
            linggango$missingFor = multiBlock;
            linggango$missingGeneration = KitchenBridges.generation();
            linggango$missing = KitchenBridges.missingToolOutputs(multiBlock);
        }
        return linggango$missing;
    }
}
