/*
 * Checks the elytra Curios slot. After mod start, a predicate registered under
 * linggango_tweaks:elytra must accept an ElytraItem stack and reject a plain item. A player with
 * no Curios inventory must get an empty stack from ElytraSlot.getEquipped.
 */
package com.wellevo.linggango.linggango_tweaks.elytra;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.machinery.TestWorld;

import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

class ElytraSlotTest {

    @Test
    void startRegistersTheSlotValidatorWhichAdmitsOnlyElytras() {
        TestMod.start();
        // A null result here means the mod start did not register the validator.
        Predicate<SlotResult> validator = CuriosApi.PREDICATES.get(new ResourceLocation("linggango_tweaks", "elytra"));
        assertTrue(validator != null);
        // The slot context is null, so the predicate is tested on the stack alone.
        assertTrue(validator.test(new SlotResult(null, new ItemStack(new ElytraItem(new Item.Properties())))));
        assertFalse(validator.test(new SlotResult(null, new ItemStack(new Item(new Item.Properties())))));
    }

    @Test
    void aPlayerWithoutCuriosWearsNoSlotElytra() {
        TestMod.start();
        ServerPlayer player = new ServerPlayer(null, new TestWorld(false));
        assertTrue(ElytraSlot.getEquipped(player).m_41619_());
    }
}
