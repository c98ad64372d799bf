/*
 * Checks the handler for dirt spawns. On a server world, a pick outside the allowed pool is
 * denied. On a client level, the event keeps its default result.
 */
package com.wellevo.linggango.linggango_tweaks.tweak;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;

import mob_grinding_utils.events.DirtSpawnEvent;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

import org.junit.jupiter.api.Test;

class DirtSpawnWhitelistTest {

    @Test
    void aPickOutsideTheDirtsPoolIsDenied() {
        TestWorld world = Tweaks.world();
        Mob picked = new Mob(EntityType.f_20566_, world);
        DirtSpawnEvent event = TestMod.post(new DirtSpawnEvent(picked, DirtSpawnEvent.DirtType.DREADFUL));
        // No entity type is tagged into dreadful_dirt_spawns, so the pick is denied and nothing replaces it.
        assertEquals(Event.Result.DENY, event.getResult());
        // TestWorld records every entity added through m_7967_ in added, so an empty list shows
        // that no replacement was spawned.
        assertEquals(0, world.added.size());
    }

    @Test
    void aPickOnTheClientIsLeftAlone() {
        // The Level built with true is the one this test treats as client side; the mob here has
        // no type at all.
        Mob picked = new Mob(null, new Level(Level.f_46428_, true, null));
        assertEquals(Event.Result.DEFAULT, TestMod.post(new DirtSpawnEvent(picked, DirtSpawnEvent.DirtType.DELIGHTFUL)).getResult());
    }
}
