/*
 * Checks the kitchen bridges. Without the Cooking for Blockheads and Farmer's Delight integrations
 * the kitchen stays inactive and no output is reported missing. A BridgeRecipe returns its tool
 * ingredient worn by one step instead of using it up, and a knife that is already worn breaks
 * instead. Remaining items are read per grid slot through getRemainingItems.
 */
package com.wellevo.linggango.linggango_tweaks.kitchen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import org.junit.jupiter.api.Test;

class KitchenBridgesTest {
    /**
     * The knife is built with 2 passed to m_41503_; a fresh knife comes back with 1 recorded by
     * m_41773_, and one already set to 1 breaks.
     */
    private static final Item KNIFE = new Item(new Item.Properties().m_41503_(2));
    private static final Item CABBAGE = new Item(new Item.Properties());
    private static final Item SLICE = new Item(new Item.Properties());

    @Test
    void withoutCookingForBlockheadsAndFarmersDelightTheKitchenStaysOff() {
        TestMod.start();
        assertFalse(Kitchen.isActive());
        // Nothing bridged yet, so no output is missing a station.
        assertTrue(KitchenBridges.missingToolOutputs(null).isEmpty());
    }

    @Test
    void aBridgedCuttingRecipeGivesTheToolBackWornAndBreaksItAtTheEnd() {
        Ingredient tool = Ingredient.m_43927_(new ItemStack(KNIFE));
        // Ingredients are an empty slot, cabbage and the tool, with 2 slices as the result; the
        // last argument marks the tool ingredient.
        KitchenBridges.BridgeRecipe recipe = new KitchenBridges.BridgeRecipe(
                new ResourceLocation("linggango_tweaks", "kitchen/cutting/test"), new ItemStack(SLICE, 2),
                NonNullList.m_122783_(Ingredient.f_43901_, Ingredient.m_43927_(new ItemStack(CABBAGE)), tool), tool);
        assertTrue(recipe.m_5598_(), "bridged recipes stay out of the vanilla recipe book");

        TransientCraftingContainer grid = new TransientCraftingContainer(null, 3, 3);
        grid.m_6836_(0, new ItemStack(CABBAGE));
        grid.m_6836_(1, new ItemStack(KNIFE));
        // Slot 0 held cabbage, which is consumed, so only the knife in slot 1 comes back.
        NonNullList<ItemStack> left = recipe.getRemainingItems(grid);
        assertTrue(left.get(0).m_41619_());
        assertEquals(KNIFE, left.get(1).m_41720_());
        assertEquals(1, left.get(1).m_41773_());

        // A knife with one use left breaks instead of coming back.
        ItemStack worn = new ItemStack(KNIFE);
        worn.m_41721_(1);
        grid.m_6836_(1, worn);
        assertTrue(recipe.getRemainingItems(grid).get(1).m_41619_());
    }
}
