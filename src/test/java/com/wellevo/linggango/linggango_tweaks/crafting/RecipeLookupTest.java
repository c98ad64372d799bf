/*
 * Tests RecipeLookup's per-type caching and its rule for which recipe classes may be keyed by
 * ingredient. lookup.index returns the same index object for repeated calls with the same type and
 * map. After a TagsUpdatedEvent raises the static generation by one, the next call builds a new
 * index. RecipeLookup.trusted accepts ShapelessRecipe but rejects Custom, which overrides the
 * matching method, and rejects String. RecipeIndex.build then gives Custom no keys. Custom also
 * serves RecipeIndexCheckTest as a recipe that matches every grid.
 */
package com.wellevo.linggango.linggango_tweaks.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TagsUpdatedEvent;

import org.junit.jupiter.api.Test;

class RecipeLookupTest {
    private static final Item PLANK = new Item(new Item.Properties());
    private static final ResourceLocation ID = new ResourceLocation("linggango_tweaks", "test/sticks");

    /**
     * The list holds Ingredient.f_43901_ followed by a one-item PLANK ingredient. For a recipe
     * built from it, the first test expects indexed() to report 1.
     */
    static NonNullList<Ingredient> planks() {
        return NonNullList.m_122783_(Ingredient.f_43901_, Ingredient.m_43927_(new ItemStack(PLANK)));
    }

    /**
     * Every instance shares the fixed id ID and the result ItemStack.f_41583_, so in a map keyed
     * by id a second Custom replaces the first.
     */
    static class Custom extends ShapelessRecipe {
        Custom() {
            super(ID, "", CraftingBookCategory.MISC, ItemStack.f_41583_, planks());
        }

        @Override
        public boolean m_5818_(CraftingContainer container, Level level) {
            return true;
        }
    }

    @Test
    void anIndexIsKeptPerTypeUntilTagsChange() {
        TestMod.start();
        Map<ResourceLocation, CraftingRecipe> recipes = Map.of(ID, new ShapelessRecipe(ID, "", CraftingBookCategory.MISC,
                new ItemStack(PLANK), planks()));
        RecipeLookup lookup = new RecipeLookup();
        RecipeIndex<CraftingContainer, CraftingRecipe> index = lookup.index(RecipeType.f_44107_, recipes);
        assertEquals(1, index.indexed(), "the plank ingredient is keyed");
        // Same type and same map give back the cached object itself, not an equal one.
        assertSame(index, lookup.index(RecipeType.f_44107_, recipes));

        // generation is static and read before the post, so the check only needs the event to add
        // exactly one, whatever earlier tests did.
        int generation = RecipeLookup.generation();
        TestMod.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED));
        assertEquals(generation + 1, RecipeLookup.generation());
        assertNotSame(index, lookup.index(RecipeType.f_44107_, recipes), "rebuilt after the tags changed");
    }

    @Test
    void onlyRecipesThatKeepTheVanillaMatchingAreTrusted() {
        assertTrue(RecipeLookup.trusted(ShapelessRecipe.class));
        assertFalse(RecipeLookup.trusted(Custom.class));
        assertFalse(RecipeLookup.trusted(String.class));
        // An index built from only the untrusted Custom reports 0 keyed ingredients.
        assertEquals(0, RecipeIndex.build(Map.of(ID, new Custom()), 0).indexed(), "an untrusted recipe is always checked");
    }
}
