/*
 * Checks that, with Brutality loaded, every Forge player-tick listener runs without error on a
 * server player who is mid-parry, and that the parry miss check still counts a miss.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.brutality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.parry.CombatWorld;
import com.wellevo.linggango.linggango_tweaks.parry.ParryServerHandler;

import net.goo.brutality.registry.ModAttributes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

/** Brutality is a mandatory dependency: the start loads it, and a server player tick runs every listener. */
class BrutalityPlayerTickTest {

    @Test
    void serverPlayerTicksRunEveryListenerWithBrutalitysAttributesRegistered() {
        TestMod.start();
        assertTrue(ModList.get().isLoaded("brutality"));
        assertTrue(ModAttributes.MAX_RAGE.isPresent(), "registered by Brutality's stand-in on its own bus");

        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        ParryServerHandler.startParry(player);
        // The parry began at the old time, so it is 12 older when the listeners run, and the test
        // expects exactly one miss from that.
        world.time += 12;
        // Every failure the bus reports for a listener is kept as the listener's name plus the
        // reported value, so the final check lists each listener that broke.
        List<String> errors = new ArrayList<>();
        for (int tick : new int[] {19, 20, 21}) {
            player.f_19797_ = tick;
            // Both phases are posted for each of the three tick values, so each listener sees
            // every phase.
            for (TickEvent.Phase phase : TickEvent.Phase.values()) {
                ((EventBus) TestMod.forgeBus()).post(new TickEvent.PlayerTickEvent(phase, player),
                        (listener, t) -> errors.add(listener.name + ": " + t));
            }
        }

        assertEquals(List.of(), errors);
        assertEquals(1, ParryServerHandler.playerDataMap.get(player.m_20148_()).missStreak,
                "the parry miss check ran after the rage nerfs");
    }
}
