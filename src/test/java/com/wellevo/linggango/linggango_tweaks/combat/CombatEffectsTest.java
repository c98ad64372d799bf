/*
 * Starts the test mod once for the class, then checks that the combat mob effects are in Forge's
 * MOB_EFFECTS registry under the linggango_tweaks namespace.
 */
package com.wellevo.linggango.linggango_tweaks.combat;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.combat.status.StatusEffects;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The part's effects reach the registry through the DeferredRegisters the start attaches. */
class CombatEffectsTest {

    @BeforeAll
    static void start() {
        TestMod.start();
    }

    @Test
    void exposedAndStatusEffectsAreRegistered() {
        // assertSame checks that the registry holds the very instance that Exposed.EXPOSED
        // returns.
        assertSame(Exposed.EXPOSED.get(),
                ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("linggango_tweaks", "exposed")));
        assertNotNull(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("linggango_tweaks", "paradox_charge")));
        assertNotNull(StatusEffects.WINDED.get());
    }

    @Test
    void incurableEffectsHaveNoCurativeItems() {
        // Paradox charge and chaos spent return empty curative item lists, so no item cure removes
        // them.
        assertTrue(StatusEffects.PARADOX_CHARGE.get().getCurativeItems().isEmpty());
        assertTrue(StatusEffects.CHAOS_SPENT.get().getCurativeItems().isEmpty());
    }
}
