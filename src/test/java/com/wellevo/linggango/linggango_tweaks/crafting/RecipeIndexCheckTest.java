/*
 * Tests the per-type recipe index in two ways: through the lt_recipecheck command, which compares
 * it with a full scan, and by calling it directly. IndexedManager keeps every added recipe in its
 * inherited recipes collection and in an insertion-ordered map. One RecipeLookup builds the index
 * from that map, and any type other than RecipeType.f_44107_ gets an empty map. The static counter
 * asked goes up on each call to the Matching default method. A test can zero it and then see
 * whether any Trusted recipe's matching code ran during a lookup.
 */
package com.wellevo.linggango.linggango_tweaks.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** The recipe manager's index as RecipeManagerIndexMixin gives it out: lt_recipecheck and the lookup's rule. */
class RecipeIndexCheckTest {
    /**
     * Both items are plain, with default properties. The static block below must run before any
     * Trusted recipe is built from them, and each Trusted recipe produces one STICK.
     */
    private static final Item PLANK = new Item(new Item.Properties());
    private static final Item STICK = new Item(new Item.Properties());
    /**
     * Static, so every test and every Trusted instance shares it. Only the second test reads it,
     * and it zeroes the counter first so that earlier calls don't count.
     */
    private static int asked;

    static {
        // Registered, so that each item has its own raw id to be keyed by.
        ForgeRegistries.ITEMS.register(new ResourceLocation("linggango_tweaks", "test_index_plank"), PLANK);
        ForgeRegistries.ITEMS.register(new ResourceLocation("linggango_tweaks", "test_index_stick"), STICK);
    }

    /**
     * Shapeless matching (every ingredient found in the grid), the stand-in's ShapelessRecipe having none. As an
     * interface default it overrides nothing in the recipe's class chain, so the recipe stays trusted.
     */
    interface Matching extends CraftingRecipe {
        /**
         * Increments asked, then needs each ingredient from m_7527_ to test true against at least
         * one slot. Grid position and extra items are ignored. For example, "both" matches PLANK
         * in slot 0 with STICK in slot 4, but fails at its PLANK ingredient when only STICK is
         * present. An empty ingredient list returns true.
         */
        @Override
        default boolean m_5818_(CraftingContainer container, Level level) {
            asked++;
            for (Ingredient ingredient : m_7527_()) {
                boolean found = false;
                // The |= keeps scanning the remaining slots after a hit, so every slot is tested
                // for every ingredient.
                for (int slot = 0; slot < container.m_6643_(); slot++) found |= ingredient.test(container.m_8020_(slot));
                if (!found) return false;
            }
            return true;
        }
    }

    /**
     * Defines no methods itself, so its matching comes only from the Matching default on top of
     * ShapelessRecipe.
     */
    static final class Trusted extends ShapelessRecipe implements Matching {
        Trusted(String id, Item... items) {
            // Every instance gets an empty group, the MISC category and a one-STICK result. Only
            // the id path and the ingredients differ between instances.
            super(new ResourceLocation("linggango_tweaks", id), "", CraftingBookCategory.MISC, new ItemStack(STICK), ingredients(items));
        }
    }

    /**
     * Builds one single-item Ingredient per argument, in argument order. With no arguments the
     * list is empty, and a recipe built from it would match any grid under Matching.
     */
    static NonNullList<Ingredient> ingredients(Item... items) {
        NonNullList<Ingredient> list = NonNullList.m_122779_();
        for (Item item : items) list.add(Ingredient.m_43927_(new ItemStack(item)));
        return list;
    }

    /** A manager implementing Indexed the way the mixin does: one RecipeLookup over its recipes of the type. */
    static final class IndexedManager extends RecipeManager implements RecipeLookup.Indexed {
        /**
         * Lives as long as the manager, so repeated lt_recipecheck probes go through the same
         * lookup and its cache.
         */
        final RecipeLookup lookup = new RecipeLookup();
        /**
         * A LinkedHashMap keeps add order, which is the source order the index follows when more
         * than one recipe matches.
         */
        final Map<ResourceLocation, Recipe<?>> crafting = new LinkedHashMap<>();

        /**
         * Records the recipe in both views. A repeated m_6423_ id replaces the earlier entry in
         * crafting.
         */
        void add(Recipe<?> recipe) {
            recipes.add(recipe);
            crafting.put(recipe.m_6423_(), recipe);
        }

        /**
         * The double cast through Map<?, ?> is unchecked. It holds only because crafting holds
         * nothing but crafting recipes, and that map is handed out only for RecipeType.f_44107_.
         */
        @Override
        @SuppressWarnings("unchecked")
        public <C extends net.minecraft.world.Container, T extends Recipe<C>> RecipeIndex<C, T> linggango$index(RecipeType<T> type) {
            return lookup.index(type, (Map<ResourceLocation, T>) (Map<?, ?>) (type == RecipeType.f_44107_ ? crafting : Map.of()));
        }
    }

    @Test
    void recipeCheckComparesTheIndexWithTheFullScan() throws CommandSyntaxException {
        TestMod.start();
        ResourceLocation craftingId = new ResourceLocation("crafting");
        // The containsKey guard skips registration when the id is already present, so running this
        // more than once against one registry does not register the type twice.
        if (!ForgeRegistries.RECIPE_TYPES.containsKey(craftingId)) ForgeRegistries.RECIPE_TYPES.register(craftingId, RecipeType.f_44107_);
        IndexedManager manager = new IndexedManager();
        // Three recipes in this order: planks needs a plank, both needs a plank and a stick, and
        // Custom's matching returns true for any grid.
        manager.add(new Trusted("planks", PLANK));
        manager.add(new Trusted("both", PLANK, STICK));
        manager.add(new RecipeLookupTest.Custom());
        TestWorld world = TestWorld.create();
        // The anonymous subclass makes the command source's level hand out the IndexedManager
        // instead of a regular manager.
        ServerLevel level = new ServerLevel(world.m_7654_(), Level.f_46428_, RandomSource.create(1)) {
            @Override
            public RecipeManager getRecipeManager() {
                return manager;
            }
        };
        // Built at permission level 2 with no entity. The command's replies are collected and read
        // back below through op.messages().
        CommandSourceStack op = new CommandSourceStack(CommandSource.f_80164_, Vec3.f_82478_, new Vec2(0, 0), level, 2,
                "Tester", Component.m_237113_("Tester"), world.m_7654_(), null);

        // With argument 10 the summary must report 11 probes and no disagreement between the index
        // and the full scan.
        int result = TestMod.commands().execute("lt_recipecheck 10", op);
        List<Component> messages = op.messages();
        // Every reply is joined into the failure message, so a failed run shows the whole command
        // output.
        assertEquals(1, result, messages.stream().map(Component::getString).toList().toString());
        assertTrue(messages.get(messages.size() - 1).getString().startsWith("Recipe index: 11 probes, 0 differences"),
                messages.get(messages.size() - 1).getString());
    }

    @Test
    void theIndexAsksOnlyRecipesWhoseIngredientsAreThereAndEveryUntrustedOne() {
        TestMod.start();
        Trusted planks = new Trusted("planks", PLANK);
        RecipeLookupTest.Custom custom = new RecipeLookupTest.Custom();
        Map<ResourceLocation, CraftingRecipe> recipes = new LinkedHashMap<>();
        recipes.put(planks.m_6423_(), planks);
        recipes.put(custom.m_6423_(), custom);
        // A fresh RecipeLookup, not the manager path. The LinkedHashMap makes planks first in
        // source order and custom second.
        RecipeIndex<CraftingContainer, CraftingRecipe> index = new RecipeLookup().index(RecipeType.f_44107_, recipes);
        TestWorld level = TestWorld.create();
        // A 3 by 3 grid built with a null first argument. Slots count from 0, so slot 4 is the
        // centre.
        TransientCraftingContainer grid = new TransientCraftingContainer(null, 3, 3);

        // Only a stick: no key leads to planks, so its Matching code never runs and asked stays 0.
        // Custom is still found because it is checked whatever the grid holds.
        grid.m_6836_(4, new ItemStack(STICK));
        asked = 0;
        assertSame(custom, index.first(grid, level), "the untrusted recipe is always checked");
        assertEquals(0, asked, "the plank recipe is not asked without planks");

        // With a plank in slot 0 both recipes match. firstWithId returns planks because it comes
        // first in source order, and all returns both recipes in that order.
        grid.m_6836_(0, new ItemStack(PLANK));
        assertEquals(planks.m_6423_(), index.firstWithId(grid, level).getFirst(), "the source order decides");
        assertEquals(List.of(planks, custom), index.all(grid, level));
    }
}
