/*
 * Tests Salvage.fragments, which turns a material and a fragment count into one payout stack, and
 * Salvage.isGear. With a nugget stack, 13 fragments pay 13 nuggets, 18 pay 2 ingots and 70 pay 7
 * ingots. With an empty nugget slot, 13 pay 1 ingot and 8 pay nothing. Zero fragments always give
 * an empty stack.
 */
package com.wellevo.linggango.linggango_tweaks.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** How salvage pays a material out and which items count as gear. */
class SalvageTest {
    private static final Item INGOT = new Item(new Item.Properties());
    private static final Item NUGGET = new Item(new Item.Properties());
    /**
     * m_41503_(250) is set on the sword's properties, and that item is accepted as gear while the
     * plain ingot is rejected.
     */
    private static final Item SWORD = new Item(new Item.Properties().m_41503_(250));

    /**
     * Compares the stack's item and its m_41613_ count. An empty stack fails unless the expected
     * item and count match those an empty stack reports.
     */
    private static void assertStack(Item item, int count, ItemStack stack) {
        assertEquals(item, stack.m_41720_());
        assertEquals(count, stack.m_41613_());
    }

    @Test
    void fragmentsArePaidInNuggetsWhenTheyFitElseInWholeIngots() {
        Salvage.Material withNuggets = new Salvage.Material("iron", new ItemStack(INGOT), new ItemStack(NUGGET), ItemStack.f_41583_);
        Salvage.Material ingotsOnly = new Salvage.Material("iron", new ItemStack(INGOT), ItemStack.f_41583_, ItemStack.f_41583_);
        assertStack(NUGGET, 13, Salvage.fragments(withNuggets, 13));
        assertStack(INGOT, 2, Salvage.fragments(withNuggets, 18));
        assertStack(INGOT, 7, Salvage.fragments(withNuggets, 70));
        assertStack(INGOT, 1, Salvage.fragments(ingotsOnly, 13));
        assertTrue(Salvage.fragments(ingotsOnly, 8).m_41619_());
        assertTrue(Salvage.fragments(withNuggets, 0).m_41619_());

        assertTrue(Salvage.isGear(new ItemStack(SWORD)));
        assertFalse(Salvage.isGear(new ItemStack(INGOT)), "stackable, not damageable");
    }
}
