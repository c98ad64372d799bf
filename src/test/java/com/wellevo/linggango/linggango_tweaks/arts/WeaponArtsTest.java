/*
 * Covers how WeaponArts maps a held item to an Art and how it handles a press on the server. The
 * mod is loaded once for the class. The press test gives a CombatWorld player an axe and presses
 * once before and once after buying the CLEAVE node in the ArtSkills tree. After each press it
 * reads the player's run and cooldown from WeaponArts.data.
 */
package com.wellevo.linggango.linggango_tweaks.arts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.parry.CombatWorld;
import com.wellevo.linggango.linggango_tweaks.skill.ArtSkills;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Weapon arts: which art a weapon carries, and a press that is refused without the rank and starts with it. */
class WeaponArtsTest {

    @BeforeAll
    static void start() {
        TestMod.start();
    }

    @Test
    void weaponClassPicksTheArtWithoutBetterCombat() {
        // An empty stack maps to POUNCE, axes to CLEAVE, tridents to SPEAR_THROW, and a plain item
        // carries no art.
        assertSame(Art.POUNCE, Art.of(ItemStack.f_41583_), "an empty hand pounces");
        assertSame(Art.CLEAVE, Art.of(new ItemStack(new AxeItem(new Item.Properties()))));
        assertSame(Art.SPEAR_THROW, Art.of(new ItemStack(new TridentItem(new Item.Properties()))));
        assertNull(Art.of(new ItemStack(new Item(new Item.Properties()))));
        // CLEAVE has ordinal 0. An ordinal one past the last gives null rather than an exception.
        assertSame(Art.CLEAVE, Art.byOrdinal(0));
        assertNull(Art.byOrdinal(Art.values().length));
    }

    @Test
    void pressIsRefusedWithoutARankAndStartsTheArtWithOne() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(new AxeItem(new Item.Properties())));

        // Without a rank, the press leaves run null and does not start the cooldown, which stays
        // at 0.
        WeaponArts.onInput(player, WeaponArts.ACTION_PRESS, player.m_146892_());
        assertNull(WeaponArts.data(player).run, "no rank in cleave");
        assertEquals(0, WeaponArts.data(player).cooldown);

        player.m_150110_().f_35937_ = true;
        // The purchase must succeed. After it, the same press creates a run and sets the cooldown
        // to CLEAVE's cooldownTicks.
        assertTrue(ArtSkills.TREE.purchase(player, ArtSkills.node(Art.CLEAVE)));
        WeaponArts.onInput(player, WeaponArts.ACTION_PRESS, player.m_146892_());
        assertNotNull(WeaponArts.data(player).run);
        assertEquals(Art.CLEAVE.cooldownTicks, WeaponArts.data(player).cooldown);
    }
}
