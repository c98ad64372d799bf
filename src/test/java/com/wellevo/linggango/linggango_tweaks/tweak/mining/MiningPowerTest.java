/*
 * MiningPower.of maps a tool tier to a mining power and gives -1 for a stack that is not a
 * pickaxe. A tooltip handler inserts a mining-power line right after the item name.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.mining;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

import org.junit.jupiter.api.Test;

class MiningPowerTest {

    @Test
    void vanillaTiersMapToPowerAndNonPickaxesHaveNone() {
        assertEquals(0, MiningPower.of(Tiers.GOLD));
        assertEquals(2, MiningPower.of(Tiers.IRON));
        assertEquals(MiningPower.NETHERITE, MiningPower.of(Tiers.NETHERITE));
        // The empty stack is not a pickaxe, so it has no power.
        assertEquals(-1, MiningPower.of(ItemStack.f_41583_));
    }

    @Test
    void aPickaxeTooltipReadsItsMiningPowerUnderTheName() {
        TestMod.start();
        ItemStack pickaxe = new ItemStack(new PickaxeItem(Tiers.IRON, 1, -2.8F, new Item.Properties()));
        List<Component> lines = new ArrayList<>(List.of(Component.m_237113_("Iron Pickaxe")));
        TestMod.post(new ItemTooltipEvent(pickaxe, null, lines));
        // The new line sits at index 1, just below the name, and carries the iron power 2 asserted
        // above as its argument.
        assertEquals("linggango_tweaks.mining_power.tooltip[2]", lines.get(1).getString());
    }
}
