package com.wellevo.linggango.linggango_tweaks.tweak.balance;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

/** The rule GoetyCurioStackingMixin applies to Goety's curio check. */
class AccessoryStackingTest {

    @Test
    void anExclusiveCurioOutrankedInItsGroupIsSuppressed() {
        Item ruby = Tweaks.item("goetyawaken:ruby_grimoire");
        Item iron = Tweaks.item("goetyawaken:iron_grimoire");
        ServerPlayer player = Tweaks.player();
        ItemStackHandler worn = new ItemStackHandler(2);
        worn.setStackInSlot(0, new ItemStack(ruby));
        worn.setStackInSlot(1, new ItemStack(iron));
        CuriosApi.INVENTORIES.put(player, () -> worn);

        assertTrue(AccessoryStacking.isSuppressed(iron, player));
        assertFalse(AccessoryStacking.isSuppressed(ruby, player));
        // An item the tweak does not track keeps its full strength.
        assertFalse(AccessoryStacking.isSuppressed(Tweaks.item("linggango_test:plain_ring"), player));
    }
}
