/*
 * Exercises Crayfish's static spawn rule and its variant choice against ShrimpleWorld, whose water
 * spans y 60 to 63. It also tests the bait-variant setter on a live crayfish. The spawn tests step
 * the world's time field past the cooldown, and the bait test counts blue lobsters over many
 * seeded draws.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.shrimple.entity.Crayfish;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.LegacyRandomSource;

import org.junit.jupiter.api.Test;

class CrayfishTest {
    /**
     * A single entity type, built with Crayfish::new, is shared by all the tests.
     */
    private static final EntityType<Crayfish> CRAYFISH = new EntityType<>("linggango_tweaks:crayfish", Crayfish::new);

    @Test
    void naturalSpawnsAreLimitedToOnePerAreaUntilTheCooldownEnds() {
        ShrimpleWorld world = new ShrimpleWorld();
        BlockPos inWater = new BlockPos(10, 61, 10);
        BlockPos sameArea = new BlockPos(40, 61, 50);
        BlockPos otherArea = new BlockPos(70, 61, 10);

        // An allowed natural spawn is recorded by canSpawn itself. This first call is what blocks
        // (40, 61, 50) next, while (70, 61, 10) falls in a different area.
        assertTrue(Crayfish.canSpawn(CRAYFISH, world, MobSpawnType.NATURAL, inWater, world.m_213780_()));
        assertFalse(Crayfish.canSpawn(CRAYFISH, world, MobSpawnType.NATURAL, sameArea, world.m_213780_()));
        assertTrue(Crayfish.canSpawn(CRAYFISH, world, MobSpawnType.NATURAL, otherArea, world.m_213780_()));

        // Spawners are never held back by the cooldown.
        assertTrue(Crayfish.canSpawn(CRAYFISH, world, MobSpawnType.SPAWNER, sameArea, world.m_213780_()));

        // The spawn happened at time 0, so setting time to exactly SPAWN_COOLDOWN_TICKS reopens
        // the area. The cooldown ends on that tick, not one later.
        world.time = Crayfish.SPAWN_COOLDOWN_TICKS;
        assertTrue(Crayfish.canSpawn(CRAYFISH, world, MobSpawnType.NATURAL, sameArea, world.m_213780_()));
    }

    @Test
    void aCrayfishNeedsWaterAtOrJustBelowItsSpot() {
        ShrimpleWorld world = new ShrimpleWorld();
        // Just above the water surface counts, two blocks above does not.
        assertTrue(Crayfish.canSpawn(CRAYFISH, world, MobSpawnType.SPAWNER, new BlockPos(0, 64, 0), world.m_213780_()));
        // y 64 is one above the top water block at 63 and passes. y 65 is two above and fails for
        // both spawn types.
        assertFalse(Crayfish.canSpawn(CRAYFISH, world, MobSpawnType.SPAWNER, new BlockPos(0, 65, 0), world.m_213780_()));
        assertFalse(Crayfish.canSpawn(CRAYFISH, world, MobSpawnType.NATURAL, new BlockPos(0, 65, 0), world.m_213780_()));
    }

    @Test
    void baitVariantsAndTheRareBlueLobster() {
        ShrimpleWorld world = new ShrimpleWorld();
        Crayfish crayfish = CRAYFISH.m_20615_(world);

        crayfish.setBaitVariant(Crayfish.VARIANT_ICE, new LegacyRandomSource(1L));
        assertEquals(Crayfish.VARIANT_ICE, crayfish.getVariant());
        // No bait leaves the variant as it was.
        crayfish.setBaitVariant(-1, new LegacyRandomSource(1L));
        assertEquals(Crayfish.VARIANT_ICE, crayfish.getVariant());

        // 2000 draws at about one in a hundred should give around 20 blue lobsters, and the bound
        // accepts anything from 6 to 44. The seed is fixed at 99, so the count is the same on
        // every run.
        int blue = 0;
        LegacyRandomSource random = new LegacyRandomSource(99L);
        for (int i = 0; i < 2000; i++) {
            crayfish.setBaitVariant(Crayfish.VARIANT_NORMAL, random);
            if (crayfish.isBlueLobster()) blue++;
        }
        // About one in a hundred plain-water baits.
        assertTrue(blue > 5 && blue < 45, "blue lobsters: " + blue);
    }

    @Test
    void variantFollowsTheDimensionAndTheCold() {
        // Only the dimension key Level.f_46429_ differs from a default world, and it gives NETHER
        // at the origin.
        assertEquals(Crayfish.VARIANT_NETHER, Crayfish.variantAt(new ShrimpleWorld(Level.f_46429_), BlockPos.f_121853_));
        ShrimpleWorld cold = new ShrimpleWorld();
        // Only the cold flag differs from a default world, and it moves the result from NORMAL to
        // ICE.
        cold.cold = true;
        assertEquals(Crayfish.VARIANT_ICE, Crayfish.variantAt(cold, BlockPos.f_121853_));
        assertEquals(Crayfish.VARIANT_NORMAL, Crayfish.variantAt(new ShrimpleWorld(), BlockPos.f_121853_));
    }
}
