/*
 * Resolves Alloy Forgery's recipe, menu, screen, registry and forge-definition classes by name
 * once, in the static initializer, and caches the recipe type, menu objects and reflected
 * accessors in static fields. The other methods read those fields without re-checking AVAILABLE,
 * so their results only hold when it is true. allRecipes fetches raw recipes, toDisplay flattens
 * each one into an AlloyForgeDisplay, and sortedCatalysts lists forge controller blocks as item
 * stacks ordered by compareControllers.
 */
package com.wellevo.linggango.linggango_tweaks.integration.jei;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * All reflection/type access into Alloy Forgery. The Alloy Forgery classes are only resolved
 * reflectively in the static initializer; if they are missing or the API drifts, the init fails
 * safely and {@link #AVAILABLE} stays false.
 */
public final class AlloyForgeryAccess {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * True only if every lookup in the static initializer succeeded; being final, it is assigned
     * exactly once, after the try/catch.
     */
    public static final boolean AVAILABLE;

    /**
     * Written only by the static initializer; if a lookup throws partway, fields assigned before
     * it keep their values and the rest stay null.
     */
    private static RecipeType<?> recipeType;
    private static Class<?> menuClass;
    private static Object menuType;
    private static Class<?> screenClass;
    private static Method controllerBlocksView;
    private static Field forgeDefinitionField;
    private static Method forgeTier;
    private static Method speedMultiplier;
    private static Method fuelCapacity;
    private static Method maxSmeltTime;
    private static Method getIngredientsMap;
    private static Method getBaseOutput;
    private static Method getFuelPerTick;
    private static Method getMinForgeTier;
    private static Method getTierOverrides;

    static {
        // Kept in a local because the final AVAILABLE can only be assigned once, after the
        // try/catch has settled the outcome.
        boolean ok = false;
        // Catching Throwable means a missing class, renamed member or linkage error disables the
        // integration instead of failing class initialization.
        try {
            Class<?> recipeClass = Class.forName("wraith.alloyforgery.recipe.AlloyForgeRecipe");
            Class<?> typeClass = Class.forName("wraith.alloyforgery.recipe.AlloyForgeRecipe$Type");
            recipeType = (RecipeType<?>) typeClass.getField("INSTANCE").get(null);

            Class<?> alloyForgeryClass = Class.forName("wraith.alloyforgery.AlloyForgery");
            menuClass = Class.forName("wraith.alloyforgery.AlloyForgeScreenHandler");
            menuType = alloyForgeryClass.getField("ALLOY_FORGE_SCREEN_HANDLER_TYPE").get(null);
            screenClass = Class.forName("wraith.alloyforgery.client.AlloyForgeScreen");

            Class<?> registryClass = Class.forName("wraith.alloyforgery.forges.ForgeRegistry");
            controllerBlocksView = registryClass.getMethod("controllerBlocksView");

            Class<?> controllerClass = Class.forName("wraith.alloyforgery.block.ForgeControllerBlock");
            forgeDefinitionField = controllerClass.getField("forgeDefinition");

            Class<?> definitionClass = Class.forName("wraith.alloyforgery.forges.ForgeDefinition");
            forgeTier = definitionClass.getMethod("forgeTier");
            speedMultiplier = definitionClass.getMethod("speedMultiplier");
            fuelCapacity = definitionClass.getMethod("fuelCapacity");
            maxSmeltTime = definitionClass.getMethod("maxSmeltTime");

            getIngredientsMap = recipeClass.getMethod("getIngredientsMap");
            getBaseOutput = recipeClass.getMethod("getBaseOutput");
            getFuelPerTick = recipeClass.getMethod("getFuelPerTick");
            getMinForgeTier = recipeClass.getMethod("getMinForgeTier");
            getTierOverrides = recipeClass.getMethod("getTierOverrides");

            ok = true;
        } catch (Throwable t) {
            LOGGER.warn("Alloy Forgery not present or incompatible, AlloyForgeryJEI integration disabled", t);
        }
        AVAILABLE = ok;
    }

    private AlloyForgeryAccess() {
    }

    public static Class<?> menuClass() {
        return menuClass;
    }

    public static Object menuType() {
        return menuType;
    }

    public static Class<?> screenClass() {
        return screenClass;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<Object> allRecipes(RecipeManager recipeManager) {
        // The raw cast lets the wildcard recipe type be passed where a concrete type parameter is
        // expected; the recipes come back untyped.
        return recipeManager.m_44013_((RecipeType) recipeType);
    }

    /** Flattens a raw recipe into an {@link AlloyForgeDisplay}, reflecting on the accessors. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static AlloyForgeDisplay toDisplay(Object recipe) {
        try {
            // Each entry is one ingredient with its quantity; an ingredient matching two items
            // mapped to 3 becomes a group of two stacks, each built from one option with 3 passed
            // in.
            Map<Ingredient, Integer> ingredientsMap = (Map<Ingredient, Integer>) getIngredientsMap.invoke(recipe);
            List<List<ItemStack>> inputs = new ArrayList<>(ingredientsMap.size());
            for (Map.Entry<Ingredient, Integer> entry : ingredientsMap.entrySet()) {
                int count = entry.getValue();
                ItemStack[] options = entry.getKey().m_43908_();
                List<ItemStack> group = new ArrayList<>(options.length);
                for (ItemStack option : options) {
                    group.add(option.m_255036_(count));
                }
                inputs.add(group);
            }

            ItemStack baseOutput = (ItemStack) getBaseOutput.invoke(recipe);
            // The reflected getters return boxed values, so these casts unbox and throw on null or
            // a different type, which the catch below handles.
            int fuelPerTick = (int) getFuelPerTick.invoke(recipe);
            int minForgeTier = (int) getMinForgeTier.invoke(recipe);

            // Both lists are filled in one pass, so overrideTiers.get(n) pairs with
            // overrideOutputs.get(n).
            Map<Object, ItemStack> overrides = (Map<Object, ItemStack>) getTierOverrides.invoke(recipe);
            List<Object> overrideTiers = new ArrayList<>(overrides.size());
            List<ItemStack> overrideOutputs = new ArrayList<>(overrides.size());
            for (Map.Entry<Object, ItemStack> e : overrides.entrySet()) {
                overrideTiers.add(e.getKey());
                overrideOutputs.add(e.getValue());
            }
            return new AlloyForgeDisplay(inputs, baseOutput, fuelPerTick, minForgeTier, overrideOutputs, overrideTiers);
        } catch (Throwable t) {
            // Any failure, including an accessor left null by a failed init, is logged and
            // reported as a null display rather than an exception.
            LOGGER.error("Failed to read an Alloy Forgery recipe for JEI", t);
            return null;
        }
    }

    /** Valid catalyst controller blocks, ordered by tier, speed, fuel capacity, smelt time, then id. */
    @SuppressWarnings("unchecked")
    public static List<ItemStack> sortedCatalysts() {
        List<ItemStack> catalysts = new ArrayList<>();
        try {
            // controllerBlocksView is static, so it is invoked with no receiver; sorting happens
            // on a copied list, leaving the returned collection unchanged.
            Collection<?> blocks = (Collection<?>) controllerBlocksView.invoke(null);
            List<Object> sorted = new ArrayList<>(blocks);
            sorted.sort(AlloyForgeryAccess::compareControllers);

            for (Object block : sorted) {
                // A block that fails the ItemLike cast ends the loop, keeping the stacks added so
                // far.
                catalysts.add(new ItemStack((ItemLike) block));
            }
        } catch (Throwable t) {
            LOGGER.error("Failed to collect Alloy Forgery catalysts for JEI", t);
        }
        return catalysts;
    }

    /**
     * Compares ascending by tier, then speed multiplier, fuel capacity and max smelt time, then
     * registry id; a tier 1 forge sorts before a tier 2 one whatever its speed, and two tier 1
     * forges at 1.0 and 1.5 speed sort in that order.
     */
    private static int compareControllers(Object a, Object b) {
        try {
            Object ad = forgeDefinitionField.get(a);
            Object bd = forgeDefinitionField.get(b);
            int res = Integer.compare((int) forgeTier.invoke(ad), (int) forgeTier.invoke(bd));
            if (res != 0) {
                return res;
            }
            res = Float.compare((float) speedMultiplier.invoke(ad), (float) speedMultiplier.invoke(bd));
            if (res != 0) {
                return res;
            }
            res = Integer.compare((int) fuelCapacity.invoke(ad), (int) fuelCapacity.invoke(bd));
            if (res != 0) {
                return res;
            }
            res = Integer.compare((int) maxSmeltTime.invoke(ad), (int) maxSmeltTime.invoke(bd));
            if (res != 0) {
                return res;
            }
            return BuiltInRegistries.f_256975_.m_7981_((Block) a)
                    .compareTo(BuiltInRegistries.f_256975_.m_7981_((Block) b));
        } catch (Throwable t) {
            // A reflection failure makes the pair compare as equal instead of aborting the whole
            // sort.
            return 0;
        }
    }
}
