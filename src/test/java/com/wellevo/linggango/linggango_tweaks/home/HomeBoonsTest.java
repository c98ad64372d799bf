/*
 * Tests home boons, items that raise a player's stats each time one is eaten, up to a fixed cap.
 * Using a HomeBoonItem goes through HomeBoons, which counts eats per boon, updates the attribute
 * modifier and sends the count to the client mirror that clientCount reads. setClient and
 * clearClient drive that mirror directly for the sync-array case.
 */
package com.wellevo.linggango.linggango_tweaks.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.item.HomeBoonItem;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoAttributes;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

class HomeBoonsTest {

    /**
     * One level is shared by all tests, but each test makes its own player, so counts never carry
     * over.
     */
    private static final ServerLevel LEVEL = new ServerLevel(null, Level.f_46428_, RandomSource.m_216327_());

    @Test
    void eatingABoonRaisesItsStatsAndSyncsTheCountToTheClient() {
        TestMod.start();
        ServerPlayer player = new ServerPlayer(null, LEVEL);
        HomeBoonItem essence = new HomeBoonItem(new Item.Properties(), HomeBoon.HUNTER);
        ItemStack stack = new ItemStack(essence, 2);
        // Each call on the item counts one eat and takes one item from the stack, so two calls
        // leave the stack of 2 empty and the count at 2.
        essence.m_5922_(stack, LEVEL, player);
        essence.m_5922_(stack, LEVEL, player);
        assertEquals(2, HomeBoons.count(player, HomeBoon.HUNTER));
        assertEquals(0, stack.m_41613_());
        // gun_damage gains 0.10 per eat, as one modifier that is replaced rather than stacked.
        assertEquals(0.2D, player.m_21133_(LinggangoAttributes.GUN_DAMAGE.get()), 1e-9);
        // The sync packet went through the main channel and set the client mirror.
        assertEquals(2, HomeBoons.clientCount(HomeBoon.HUNTER));
    }

    @Test
    void aBoonStopsAtFiveEats() {
        TestMod.start();
        ServerPlayer player = new ServerPlayer(null, LEVEL);
        // eat returns true for each of the MAX_EATS allowed eats, then false once the cap is
        // reached, and the count does not rise past the cap.
        for (int i = 0; i < HomeBoon.MAX_EATS; i++) assertTrue(HomeBoons.eat(player, HomeBoon.FEAST));
        assertFalse(HomeBoons.eat(player, HomeBoon.FEAST));
        assertEquals(HomeBoon.MAX_EATS, HomeBoons.count(player, HomeBoon.FEAST));
    }

    @Test
    void aShortSyncArrayKeepsTheOtherCounts() {
        // Clears the static mirror first, because other tests in the same run may already have set
        // it.
        HomeBoons.clearClient();
        HomeBoons.setClient(new int[]{3, 1, 4, 1, 5, 9, 2});
        // A one-element array overwrites only the first count, so index 1 keeps its earlier value
        // of 1.
        HomeBoons.setClient(new int[]{2});
        assertEquals(2, HomeBoons.clientCount(HomeBoon.values()[0]));
        assertEquals(1, HomeBoons.clientCount(HomeBoon.values()[1]));
    }
}
