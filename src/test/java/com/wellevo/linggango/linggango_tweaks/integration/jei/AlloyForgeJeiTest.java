/*
 * Checks that the alloy-forge JEI plugin turns each AlloyForgeRecipe in the client level's recipe
 * manager into an AlloyForgeDisplay, and that it lists the registered forge controllers as
 * catalysts in a sorted order. Recipes are read from Minecraft's client level, so the test
 * installs one on the shared Minecraft instance and clears it in finally. It does the same for
 * ForgeRegistry.CONTROLLER_BLOCKS, which is static and would otherwise leak into other tests.
 * Registration objects are anonymous collectors that record what the plugin adds.
 */
package com.wellevo.linggango.linggango_tweaks.integration.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.junit.jupiter.api.Test;

import wraith.alloyforgery.block.ForgeControllerBlock;
import wraith.alloyforgery.forges.ForgeDefinition;
import wraith.alloyforgery.forges.ForgeRegistry;
import wraith.alloyforgery.recipe.AlloyForgeRecipe;

class AlloyForgeJeiTest {
    /**
     * Three distinct items stand for inputs, output and controller identities, compared by
     * reference.
     */
    private static final Item IRON = new Item(new Item.Properties());
    private static final Item GOLD = new Item(new Item.Properties());
    private static final Item ALLOY = new Item(new Item.Properties());

    /**
     * The anonymous override of m_5456_ returns the given item, so each controller shows up in the
     * catalyst list as that item.
     */
    private static ForgeControllerBlock controller(Item item, ForgeDefinition definition) {
        return new ForgeControllerBlock(BlockBehaviour.Properties.m_284310_(), definition) {
            @Override
            public Item m_5456_() {
                return item;
            }
        };
    }

    @Test
    void alloyForgeRecipesShowInJeiWithTheControllersByTier() {
        TestMod.start();
        // Reuses an existing Minecraft instance when one is already present, so tests in the same
        // run share it.
        Minecraft mc = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft(Thread.currentThread());
        mc.f_91073_ = new ClientLevel(Level.f_46428_, RandomSource.m_216327_());
        try {
            // One ingredient accepting iron or gold with count 3, a base output of 2 alloy, the
            // values 5 and 1, and a tier-2 override giving 3 alloy.
            mc.f_91073_.getRecipeManager().recipes.add(new AlloyForgeRecipe(
                    Map.of(Ingredient.m_43927_(new ItemStack(IRON), new ItemStack(GOLD)), 3),
                    new ItemStack(ALLOY, 2), 5, 1, Map.of(2, new ItemStack(ALLOY, 3))));
            List<Object> recipes = new ArrayList<>();
            // Only addRecipes is overridden; it gathers every recipe the plugin registers, of any
            // type, into one list.
            new AlloyForgeJeiPlugin().registerRecipes(new IRecipeRegistration() {
                @Override
                public <T> void addRecipes(RecipeType<T> recipeType, List<T> added) {
                    recipes.addAll(added);
                }
            });
            // The first registered recipe is expected to be the display built from the single
            // recipe above.
            AlloyForgeDisplay display = (AlloyForgeDisplay) recipes.get(0);
            // One slot group per ingredient, each option carrying the recipe's count.
            assertEquals(1, display.inputs().size());
            assertEquals(List.of(IRON, GOLD), display.inputs().get(0).stream().map(ItemStack::m_41720_).toList());
            assertTrue(display.inputs().get(0).stream().allMatch(s -> s.m_41613_() == 3));
            assertEquals(2, display.baseOutput().m_41613_());
            assertEquals(List.of(2), display.overrideTiers());
            assertEquals(5, display.fuelPerTick());

            // Catalysts: lower tier first, then faster.
            ForgeRegistry.CONTROLLER_BLOCKS.add(controller(GOLD, new ForgeDefinition(2, 1.0F, 100, 200)));
            ForgeRegistry.CONTROLLER_BLOCKS.add(controller(ALLOY, new ForgeDefinition(1, 2.0F, 100, 200)));
            ForgeRegistry.CONTROLLER_BLOCKS.add(controller(IRON, new ForgeDefinition(1, 1.0F, 100, 200)));
            List<Item> catalysts = new ArrayList<>();
            new AlloyForgeJeiPlugin().registerRecipeCatalysts((stack, types) -> catalysts.add(stack.m_41720_()));
            assertEquals(List.of(IRON, ALLOY, GOLD), catalysts);
        } finally {
            // Both statics are reset even when an assertion fails.
            ForgeRegistry.CONTROLLER_BLOCKS.clear();
            mc.f_91073_ = null;
        }
    }
}
