/*
 * Without Summonity, SummonBridge reports no extra servant slots, even when the player has a
 * minion_slots attribute raised by a modifier. It also reports no owner, for null or for a player.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.summonity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class SummonBridgeTest {

    @Test
    void withoutSummonityTheBridgeGivesNoExtraSlotsAndNoOwners() {
        ServerPlayer player = Tweaks.player();
        // Registers minion_slots at base 2 with a +2.7 addition modifier, so there is a nonzero
        // value the bridge still reports as 0.
        player.m_21051_(Tweaks.entry(ForgeRegistries.ATTRIBUTES, "summonity:minion_slots",
                new RangedAttribute("minion_slots", 2, 0, 100))).m_22118_(
                new AttributeModifier(UUID.randomUUID(), "ring", 2.7, AttributeModifier.Operation.ADDITION));
        assertEquals(0, SummonBridge.extraServantSlots(player));
        assertNull(SummonBridge.servantOwner(null));
        assertNull(SummonBridge.servantOwner(player));
    }
}
