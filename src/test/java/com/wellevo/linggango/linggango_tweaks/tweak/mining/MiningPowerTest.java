package com.wellevo.linggango.linggango_tweaks.tweak.mining;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tiers;

import org.junit.jupiter.api.Test;

class MiningPowerTest {

    @Test
    void vanillaTiersMapToPowerAndNonPickaxesHaveNone() {
        assertEquals(0, MiningPower.of(Tiers.GOLD));
        assertEquals(2, MiningPower.of(Tiers.IRON));
        assertEquals(MiningPower.NETHERITE, MiningPower.of(Tiers.NETHERITE));
        assertEquals(-1, MiningPower.of(ItemStack.f_41583_));
    }
}
