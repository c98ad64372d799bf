/*
 * Builds StoneSmithingRecipe instances from JSON through their Serializer and runs them against a
 * three-slot container. The tests check the tag counts that somber and smithing stones write onto
 * a clawblade, and the attack-damage modifier those counts give in the main hand. They also check
 * that a non-blade or empty base is refused.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.HashMultimap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class StoneSmithingRecipeTest {

    /**
     * Slot 1 holds the base and slot 2 the addition. Slot 0, like any other index, gives
     * ItemStack.f_41583_.
     */
    private static Container table(ItemStack base, ItemStack addition) {
        return new Container() {
            @Override public int m_6643_() { return 3; }
            @Override public ItemStack m_8020_(int slot) {
                return slot == 1 ? base : slot == 2 ? addition : ItemStack.f_41583_;
            }
        };
    }

    private static StoneSmithingRecipe recipe(String stone) {
        // Only the addition differs between recipes. Base and result are both the clawblade, and
        // the stone's name also becomes the recipe id.
        JsonObject json = JsonParser.parseString("{\"base\":{\"item\":\"linggango_tweaks:clawblade\"},"
                + "\"addition\":{\"item\":\"linggango_tweaks:" + stone + "\"},"
                + "\"result\":{\"item\":\"linggango_tweaks:clawblade\"}}").getAsJsonObject();
        return new StoneSmithingRecipe.Serializer().m_6729_(new ResourceLocation("linggango_tweaks", stone), json);
    }

    @Test
    void aSomberStoneAddsOneStoneOfDamageToTheBlade() {
        TestMod.start();
        StoneSmithingRecipe somber = recipe("somber_stone");
        ItemStack blade = new ItemStack(ShrimpleItems.CLAWBLADE.get());
        Container table = table(blade, new ItemStack(ShrimpleItems.SOMBER_STONE.get()));

        assertTrue(somber.m_5818_(table, null));
        ItemStack once = somber.m_5874_(table, null);
        // One somber stone takes the tag from absent to 1.
        assertEquals(1, once.m_41783_().m_128451_(StoneSmithingRecipe.SOMBER_TAG));
        ItemStack twice = somber.m_5874_(table(once, new ItemStack(ShrimpleItems.SOMBER_STONE.get())), null);
        // Feeding the result back with another stone gives 2, so each use adds one to the stored
        // count.
        assertEquals(2, twice.m_41783_().m_128451_(StoneSmithingRecipe.SOMBER_TAG));
        // The input blade itself is left as it was.
        assertFalse(blade.m_41783_() != null && blade.m_41783_().m_128441_(StoneSmithingRecipe.SOMBER_TAG));
    }

    @Test
    void appliedSomberStonesAddAttackDamageInTheMainHand() {
        TestMod.start();
        ItemStack blade = new ItemStack(ShrimpleItems.CLAWBLADE.get());
        // Three stones are written straight into the tag. The main-hand modifier is then 1.5, half
        // a point each, the same as somberBonus(3).
        blade.m_41784_().m_128405_(StoneSmithingRecipe.SOMBER_TAG, 3);
        // Posting with an empty multimap means any attack-damage modifier read back was added by a
        // handler.
        ItemAttributeModifierEvent held = TestMod.post(new ItemAttributeModifierEvent(blade, EquipmentSlot.MAINHAND, HashMultimap.create()));
        assertEquals(1.5, held.getModifiers().get(Attributes.f_22281_).iterator().next().m_22218_(), 1e-9);
        // Worn elsewhere, the stones add nothing.
        assertTrue(TestMod.post(new ItemAttributeModifierEvent(blade, EquipmentSlot.OFFHAND, HashMultimap.create()))
                .getModifiers().get(Attributes.f_22281_).isEmpty());
    }

    @Test
    void smithingStonesAddTenAndPlainItemsAreRefused() {
        TestMod.start();
        StoneSmithingRecipe smithing = recipe("smithing_stone");
        ItemStack stone = new ItemStack(ShrimpleItems.SMITHING_STONE.get());
        ItemStack result = smithing.m_5874_(table(new ItemStack(ShrimpleItems.CLAWBLADE.get()), stone), null);
        // A single smithing stone writes 10 into SMITHING_TAG.
        assertEquals(10, result.m_41783_().m_128451_(StoneSmithingRecipe.SMITHING_TAG));

        Item plain = ShrimpleItems.CLAW.get();
        // A claw as base is refused even with the stone in place, and so is an empty base.
        assertFalse(smithing.m_5818_(table(new ItemStack(plain), stone), null));
        assertFalse(smithing.m_5818_(table(ItemStack.f_41583_, stone), null));
        // The somber bonus is half a point per stone while no cap is set.
        assertEquals(1.5, StoneSmithingRecipe.somberBonus(3));
    }
}
