/*
 * An item tagged as a flint tool gets an attack-damage modifier of -2 when an
 * ItemAttributeModifierEvent is posted for the main hand, and none for the off hand. The tag is
 * bound on the item's holder so the handler's tag check sees it.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.stoneage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.google.common.collect.HashMultimap;
import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ItemAttributeModifierEvent;

import org.junit.jupiter.api.Test;

class StoneAgeTest {

    @Test
    void flintToolsHitTwoPointsSofterInTheMainHandOnly() {
        Item knife = Tweaks.item("linggango_tweaks:test_flint_knife");
        // Gives the test knife the FLINT_TOOLS tag that the handler checks.
        knife.m_204114_().m_205769_(List.of(StoneAge.FLINT_TOOLS));
        ItemStack stack = new ItemStack(knife);

        ItemAttributeModifierEvent main = TestMod.post(new ItemAttributeModifierEvent(stack, EquipmentSlot.MAINHAND, HashMultimap.create()));
        ItemAttributeModifierEvent off = TestMod.post(new ItemAttributeModifierEvent(stack, EquipmentSlot.OFFHAND, HashMultimap.create()));

        // Both events start from an empty multimap, so any attack-damage modifier present was
        // added by the handler.
        AttributeModifier edge = main.getModifiers().get(Attributes.f_22281_).iterator().next();
        assertEquals(-2.0, edge.m_22218_(), 1e-9);
        // The off-hand event must leave the map empty, with no entry under any attribute.
        assertTrue(off.getModifiers().isEmpty());
    }
}
