package com.wellevo.linggango.linggango_tweaks.kitchen;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.blay09.mods.cookingforblockheads.KitchenMultiBlock;
import net.blay09.mods.cookingforblockheads.registry.CookingRegistry;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

import vectorwing.farmersdelight.common.block.CookingPotBlock;
import vectorwing.farmersdelight.common.block.CuttingBoardBlock;
import vectorwing.farmersdelight.common.crafting.CookingPotRecipe;
import vectorwing.farmersdelight.common.crafting.CuttingBoardRecipe;
import vectorwing.farmersdelight.common.registry.ModRecipeTypes;

/**
 * The recipe layer of the kitchen bridge: Farmer's Delight cutting board and cooking pot
 * recipes are turned into shapeless recipes and added to the CfBH Recipe Book, built from
 * the live recipe manager. Outputs that already have a vanilla crafting recipe are skipped.
 * {@link #missingToolOutputs} lists the bridged dishes a kitchen lacks the station for.
 */
public final class KitchenBridges {

    /** Which Farmer's Delight station a bridged output comes from. */
    public enum Kind {
        CUTTING("cutting"),
        POT("pot");

        final String path;

        Kind(String path) {
            this.path = path;
        }
    }

    /** Bridged outputs and the stations they come from. */
    private static final Map<ResourceLocation, EnumSet<Kind>> OUTPUTS = new ConcurrentHashMap<>();
    /** Pot output to experience, awarded in KitchenEvents. */
    private static final Map<ResourceLocation, Float> POT_XP = new ConcurrentHashMap<>();
    /** Bumped per {@link #register}. */
    private static volatile int generation;

    private KitchenBridges() {
    }

    public static int generation() {
        return generation;
    }

    /** The stations a bridged output comes from, or {@code null} if it is not bridged. */
    @Nullable
    public static EnumSet<Kind> kindsOf(@Nullable ResourceLocation outputId) {
        return outputId == null ? null : OUTPUTS.get(outputId);
    }

    public static float potExperience(ResourceLocation outputId) {
        return POT_XP.getOrDefault(outputId, 0f);
    }

    /**
     * Bridged outputs this kitchen lacks a cutting board or cooking pot for. Empty when the
     * kitchen has both.
     */
    public static Set<ResourceLocation> missingToolOutputs(@Nullable KitchenMultiBlock kitchen) {
        // A null kitchen counts as having no members, so every bridged output is reported missing.
        Set<Block> members = kitchen == null ? Set.of() : ((KitchenMembers) kitchen).linggango$members();
        boolean board = false;
        boolean pot = false;
        for (Block block : members) {
            board |= block instanceof CuttingBoardBlock;
            pot |= block instanceof CookingPotBlock;
        }
        // With both stations present every bridged output is craftable, so the scan is skipped.
        if (board && pot) return Set.of();
        Set<ResourceLocation> missing = new HashSet<>();
        for (var entry : OUTPUTS.entrySet()) {
            EnumSet<Kind> kinds = entry.getValue();
            // An output bridged from both stations needs only one of them; a board alone covers a
            // dish that also has a pot recipe.
            boolean craftable = (board && kinds.contains(Kind.CUTTING))
                    || (pot && kinds.contains(Kind.POT));
            if (!craftable) missing.add(entry.getKey());
        }
        return missing;
    }

    public static void register(RecipeManager recipeManager, RegistryAccess registryAccess) {
        // Both maps and the generation are reset on every call, so a reload drops outputs whose
        // recipes are gone; readers can compare generation() to notice the rebuild.
        OUTPUTS.clear();
        POT_XP.clear();
        ++generation;
        // Outputs of vanilla crafting recipes are left to CfBH's own book.
        Set<Item> vanillaCrafted = new HashSet<>();
        // Vanilla outputs are gathered first so both bridge loops below can skip them.
        for (CraftingRecipe recipe : recipeManager.m_44013_(RecipeType.f_44107_)) {
            ItemStack result = recipe.m_8043_(registryAccess);
            if (!result.m_41619_()) vanillaCrafted.add(result.m_41720_());
        }
        for (CuttingBoardRecipe recipe : recipeManager.m_44013_(ModRecipeTypes.CUTTING.get())) {
            ItemStack result = recipe.m_8043_(registryAccess);
            // Only edible outputs are bridged.
            if (result.m_41619_() || !result.m_41720_().m_41472_() || vanillaCrafted.contains(result.m_41720_())
                    || recipe.m_7527_().isEmpty()) {
                continue;
            }
            // The first ingredient plus the tool; the tool is worn rather than consumed.
            Ingredient tool = recipe.getTool();
            // Only the first ingredient is kept; any further cutting ingredients are not part of
            // the bridged recipe.
            NonNullList<Ingredient> inputs = NonNullList.m_122783_(Ingredient.f_43901_,
                    recipe.m_7527_().get(0), tool);
            add(Kind.CUTTING, recipe.m_6423_(), result, inputs, tool, registryAccess);
        }
        for (CookingPotRecipe recipe : recipeManager.m_44013_(ModRecipeTypes.COOKING.get())) {
            ItemStack result = recipe.m_8043_(registryAccess);
            if (result.m_41619_() || vanillaCrafted.contains(result.m_41720_()) || recipe.m_7527_().isEmpty()) {
                continue;
            }
            // The pot's output container (bowl, bottle, ...) becomes an extra ingredient.
            NonNullList<Ingredient> inputs = NonNullList.m_122779_();
            inputs.addAll(recipe.m_7527_());
            ItemStack cleanPot = recipe.getOutputContainer();
            if (!cleanPot.m_41619_()) inputs.add(Ingredient.m_43927_(cleanPot));
            // Counted after the container is added, so eight ingredients plus a bowl still fits
            // but nine plus a bowl does not.
            if (inputs.size() > 9) continue; // CfBH crafts 3x3; bigger recipes stay FD-only
            add(Kind.POT, recipe.m_6423_(), result, inputs, null, registryAccess);
            // Zero experience is not stored, and potExperience then returns 0 for it.
            if (recipe.getExperience() > 0) POT_XP.put(ForgeRegistries.ITEMS.getKey(result.m_41720_()), recipe.getExperience());
        }
    }

    private static void add(Kind kind, ResourceLocation source, ItemStack result,
            NonNullList<Ingredient> inputs, @Nullable Ingredient tool, RegistryAccess registryAccess) {
        // The source namespace and path keep ids unique per station, for example a pot recipe
        // "farmersdelight:soup" becomes "linggango_tweaks:kitchen/pot/farmersdelight/soup".
        ResourceLocation id = new ResourceLocation("linggango_tweaks",
                "kitchen/" + kind.path + "/" + source.m_135827_() + "/" + source.m_135815_());
        CookingRegistry.addFoodRecipe(new BridgeRecipe(id, result.m_41777_(), inputs, tool), registryAccess);
        // An output from both stations ends up with both kinds in one set.
        OUTPUTS.computeIfAbsent(ForgeRegistries.ITEMS.getKey(result.m_41720_()), k -> EnumSet.noneOf(Kind.class)).add(kind);
    }

    /**
     * Shapeless recipe offered to the CfBH book. If it has a tool ingredient, the tool is
     * given back with one point of wear instead of being consumed.
     */
    public static final class BridgeRecipe extends ShapelessRecipe {

        @Nullable
        private final Ingredient tool;

        BridgeRecipe(ResourceLocation id, ItemStack result, NonNullList<Ingredient> inputs,
                @Nullable Ingredient tool) {
            super(id, "", CraftingBookCategory.MISC, result, inputs);
            this.tool = tool;
        }

        @Override
        public boolean m_5598_() {
            // Reported as special so the recipe is not listed as an ordinary crafting recipe.
            return true;
        }

        public NonNullList<ItemStack> getRemainingItems(CraftingContainer container) {
            NonNullList<ItemStack> remaining = super.m_7457_(container);
            if (tool == null) return remaining;
            for (int slot = 0; slot < container.m_6643_(); slot++) {
                ItemStack stack = container.m_8020_(slot);
                // Every slot holding a matching tool gets a worn copy, replacing whatever the
                // parent left there.
                if (!stack.m_41619_() && tool.test(stack)) remaining.set(slot, worn(stack));
            }
            return remaining;
        }

        /** A single copy of the tool with one point of damage; empty if it breaks. */
        private static ItemStack worn(ItemStack stack) {
            // Copy of one item, so a stacked tool returns only one worn item.
            ItemStack copy = stack.m_255036_(1);
            // The wear is applied with no player, and a tool without durability is returned
            // unchanged.
            if (copy.m_41763_() && copy.m_220157_(1, RandomSource.m_216327_(), null)) return ItemStack.f_41583_;
            return copy;
        }

        @Override
        public NonNullList m_7457_(CraftingContainer container) {
            return getRemainingItems(container);
        }
    }
}
