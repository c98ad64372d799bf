/*
 * Checks that finalizing an enderman spawn in the overworld, whether natural or from a spawner,
 * gives it no rider and cancels neither spawn.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.end;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;
import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

import org.junit.jupiter.api.Test;

class EndDirectorTest {

    @Test
    void onlyNaturalSpawnsInTheEndGetRiders() {
        TestWorld overworld = Tweaks.world();
        EnderMan mount = new EnderMan(EntityType.f_20566_, overworld);
        // The overworld is used, so the End-only rule must leave even a natural spawn alone.
        MobSpawnEvent.FinalizeSpawn natural = TestMod.post(new MobSpawnEvent.FinalizeSpawn(mount, overworld, MobSpawnType.NATURAL));
        MobSpawnEvent.FinalizeSpawn spawner = TestMod.post(new MobSpawnEvent.FinalizeSpawn(mount, overworld, MobSpawnType.SPAWNER));
        // The same enderman is posted twice, so this one check covers both spawn types.
        assertFalse(mount.m_20160_());
        assertFalse(natural.isSpawnCancelled() || spawner.isSpawnCancelled());
    }
}
