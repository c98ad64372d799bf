/*
 * Tests SparringDummy combat and speed, using a CombatWorld and a locally built EntityType. A hit
 * through m_6469_ counts as taken while health stays put. m_6071_ with the main hand steps the
 * speed, which starts at 2 and wraps to 0; off-hand use changes nothing. DummyDamageSource reads
 * the dummy's speed when it is constructed. Its death message therefore names that speed even
 * after the dummy's speed changes. speedKey clamps out-of-range values.
 */
package com.wellevo.linggango.linggango_tweaks.dummy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.parry.CombatWorld;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The sparring dummy: takes hits without losing health, cycles its speed, and names it in its death message. */
class SparringDummyTest {
    /**
     * A local EntityType built from a string id and the SparringDummy constructor, shared by both
     * tests.
     */
    private static final EntityType<SparringDummy> TYPE = new EntityType<>("linggango_tweaks:sparring_dummy", SparringDummy::new);

    @BeforeAll
    static void start() {
        TestMod.start();
    }

    @Test
    void hitIsAbsorbedAndRightClickCyclesTheSpeed() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        SparringDummy dummy = new SparringDummy(TYPE, world);
        float health = dummy.m_21223_();

        // 7.0 damage from a player hit must be reported as taken (true) while health is left
        // unchanged.
        assertTrue(dummy.m_6469_(CombatWorld.hit(player), 7.0F));
        assertEquals(health, dummy.m_21223_(), "the dummy never loses health");

        assertEquals(2, dummy.speed(), "starts at medium");
        dummy.m_6071_(player, InteractionHand.MAIN_HAND);
        assertEquals(3, dummy.speed());
        dummy.m_6071_(player, InteractionHand.MAIN_HAND);
        // Two clicks from 3 land on 0, so exactly one speed level lies above 3 before the wrap.
        dummy.m_6071_(player, InteractionHand.MAIN_HAND);
        assertEquals(0, dummy.speed(), "wraps from very fast back to off");
        dummy.m_6071_(player, InteractionHand.OFF_HAND);
        assertEquals(0, dummy.speed(), "the off hand does nothing");
    }

    @Test
    void deathMessageCarriesTheSpeedAtTheStrike() {
        CombatWorld world = CombatWorld.create();
        SparringDummy dummy = new SparringDummy(TYPE, world);
        // Built while the speed is still 2. The click on the next line raises it to 3 after
        // construction.
        DummyDamageSource source = new DummyDamageSource(new Holder.Reference<>(null), dummy);
        dummy.m_6071_(world.player(), InteractionHand.MAIN_HAND); // speed changes after the strike

        Component message = source.m_6157_(world.player());
        TranslatableContents contents = (TranslatableContents) message.m_214077_();
        assertTrue(contents.m_237508_().startsWith("death.attack.linggango_tweaks.sparring_dummy."));
        // Argument index 1 of the translation must render the same as speedKey(2), the speed when
        // the source was built, not the current 3.
        assertEquals(Component.m_237115_(SparringDummy.speedKey(2)).getString(),
                ((Component) contents.m_237523_()[1]).getString());
        assertFalse(world.players.isEmpty());
        // A negative speed clamps to the lowest key, off.
        assertEquals("linggango_tweaks.sparring_dummy.speed.off", SparringDummy.speedKey(-3), "clamped");
    }
}
