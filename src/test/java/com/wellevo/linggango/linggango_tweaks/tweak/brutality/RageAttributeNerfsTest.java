/*
 * Tests the rage attribute nerfs, which run on each end-phase player tick event. A worn max-rage
 * bonus is met by a correction modifier that leaves when the bonus does, and a gain multiplier
 * bonus is taken back to the base. Tweaks.entry supplies the brutality attributes, and
 * Tweaks.player supplies the players.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.brutality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.UUID;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class RageAttributeNerfsTest {
    /**
     * The test's modifiers carry these ids, so they have to be the ones the nerf code reads.
     */
    private static final UUID WRATH = UUID.fromString("2d029ff6-aae3-424f-950e-5cd68a96d6c0");
    private static final UUID CORRECTION = UUID.fromString("3d029ff6-aae3-424f-950e-5cd68a96d6c1");
    private static final UUID AORTA = UUID.fromString("5a5cbb13-3506-4102-99c6-9c0b39bbb8c7");

    /**
     * Asks Tweaks.entry for the brutality attribute at this path, offering a ranged attribute with
     * default 0, minimum 0 and maximum 1000.
     */
    private static Attribute rage(String path) {
        return Tweaks.entry(ForgeRegistries.ATTRIBUTES, "brutality:" + path, new RangedAttribute(path, 0, 0, 1000));
    }

    @Test
    void wornWrathGetsItsCorrectionAndLosesItWhenTakenOff() {
        for (String p : new String[] {"rage_level", "rage_gain_multiplier", "rage_time_multiplier"}) rage(p);
        ServerPlayer player = Tweaks.player();
        AttributeInstance maxRage = player.m_21051_(rage("max_rage"));
        maxRage.m_22118_(new AttributeModifier(WRATH, "wrath", 50, AttributeModifier.Operation.ADDITION));

        TestMod.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        // Wrath's +50 gets a -30 correction, for a net of +20 max rage.
        assertEquals(-30.0, maxRage.m_22111_(CORRECTION).m_22218_(), 1e-9);

        maxRage.m_22120_(WRATH);
        TestMod.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        // With wrath gone, the next tick removes the correction rather than leaving the -30
        // behind.
        assertNull(maxRage.m_22111_(CORRECTION));
    }

    @Test
    void aortaGainBonusIsTakenBackNotTurnedIntoNoGain() {
        ServerPlayer player = Tweaks.player();
        AttributeInstance gain = player.m_21051_(rage("rage_gain_multiplier"));
        gain.m_22118_(new AttributeModifier(AORTA, "aorta", 1.2, AttributeModifier.Operation.ADDITION));

        TestMod.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        // Back to Brutality's base multiplier of 1, not zeroed.
        assertEquals(1.0, gain.m_22135_(), 1e-9);
    }
}
