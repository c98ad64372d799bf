/*
 * Calls ImbuementItem's m_142207_ with a carried stack, a slot and a click action, as a container
 * click would. A secondary click onto an axe slot gives the axe the item's element for
 * Affinity.IMBUE_TICKS and takes one item from the carried stack. Affinity reads the imbuement
 * back against world time, and the axe is changed in place.
 */
package com.wellevo.linggango.linggango_tweaks.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.Affinity;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.ImbuementItem;
import com.wellevo.linggango.linggango_tweaks.parry.CombatWorld;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Imbuing a weapon with an element by right-clicking the imbuement onto it in a slot. */
class ImbuementTest {

    @BeforeAll
    static void start() {
        TestMod.start();
    }

    @Test
    void rightClickOntoAWeaponImbuesItForTheDefaultTimeAndUsesOneUp() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        ImbuementItem fire = new ImbuementItem(DamageKind.FIRE, new Item.Properties());
        // Two are carried, so using one up leaves a count of 1 that the test can see.
        ItemStack carried = new ItemStack(fire, 2);
        SimpleContainer container = new SimpleContainer(1);
        ItemStack axe = new ItemStack(new AxeItem(new Item.Properties()));
        container.m_6836_(0, axe);

        // A true return means the click was consumed by the imbuement.
        assertTrue(fire.m_142207_(carried, new Slot(container, 0, 0, 0), ClickAction.SECONDARY, player));

        assertSame(DamageKind.FIRE, Affinity.imbuementOf(axe, world.time));
        // Read at the moment of imbuing, the ticks left equal the full IMBUE_TICKS.
        assertEquals(Affinity.IMBUE_TICKS, Affinity.imbuementTicksLeft(axe, world.time));
        assertEquals(1, carried.m_41613_());
        // At world.time plus IMBUE_TICKS the imbuement is already gone, so the end tick itself is
        // excluded.
        assertNull(Affinity.imbuementOf(axe, world.time + Affinity.IMBUE_TICKS), "lapses at its until tick");
    }

    @Test
    void leftClickOrNonWeaponIsLeftToTheNormalClick() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        ImbuementItem frost = new ImbuementItem(DamageKind.FROST, new Item.Properties());
        SimpleContainer container = new SimpleContainer(2);
        ItemStack axe = new ItemStack(new AxeItem(new Item.Properties()));
        container.m_6836_(0, axe);
        container.m_6836_(1, new ItemStack(new Item(new Item.Properties())));

        // A primary click on the axe and a secondary click on a plain item both return false,
        // leaving the click to normal handling.
        assertFalse(frost.m_142207_(new ItemStack(frost), new Slot(container, 0, 0, 0), ClickAction.PRIMARY, player));
        assertFalse(frost.m_142207_(new ItemStack(frost), new Slot(container, 1, 0, 0), ClickAction.SECONDARY, player));
        // Neither refused click changed the axe.
        assertNull(Affinity.imbuementOf(axe, world.time));
    }
}
