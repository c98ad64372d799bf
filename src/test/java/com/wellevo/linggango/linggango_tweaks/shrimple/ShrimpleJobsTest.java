/*
 * Checks the shrimple registrations and the behaviour of the maneater spawner, bait bucket,
 * maneater spit and clawblade. It first confirms that entity types, items and attribute records
 * exist. It then checks that ShipwreckManeaterSpawner places a maneater on a shipwreck chunk's
 * first load after a winning roll, and how the bait bucket's in-fluid count uses it up or starts
 * over. The last two tests cover the maneater's spit variant and hold-still period, and that a
 * charged clawblade hit is not cancelled. ShipwreckWorld extends ShrimpleWorld with a fixed-roll
 * random source, a registry that tells the shipwreck apart from any other structure, and a chunk
 * cache that serves one chunk at (0, 0).
 */
package com.wellevo.linggango.linggango_tweaks.shrimple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.shrimple.entity.Crayfish;
import com.wellevo.linggango.linggango_tweaks.shrimple.entity.ManeaterShell;
import com.wellevo.linggango.linggango_tweaks.shrimple.entity.WaterSpit;
import com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleEntities;
import com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.fml.loading.LoadRecord;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class ShrimpleJobsTest {

    @Test
    void creaturesAndItemsAreRegisteredWithTheirAttributes() {
        TestMod.start();
        // Each id is looked up in the linggango_tweaks namespace and also serves as the failure
        // message.
        for (String id : List.of("crayfish", "maneater", "water_spit", "slam_block", "sparring_dummy")) {
            assertNotNull(TestMod.registry(ForgeRegistries.Keys.ENTITY_TYPES).getValue(new ResourceLocation("linggango_tweaks", id)), id);
        }
        for (String id : List.of("bait_bucket", "clawblade", "claw", "raw_prawn", "cooked_prawn", "somber_stone",
                "smithing_stone", "purging_stone", "crayfish_spawn_egg", "maneater_spawn_egg")) {
            assertNotNull(TestMod.registry(ForgeRegistries.Keys.ITEMS).getValue(new ResourceLocation("linggango_tweaks", id)), id);
        }
        // LoadRecord keeps what was recorded under entity attributes, and both creatures must
        // appear by their full id.
        List<String> attributes = LoadRecord.get("entity attributes");
        assertTrue(attributes.contains("linggango_tweaks:crayfish") && attributes.contains("linggango_tweaks:maneater"),
                attributes::toString);
    }

    /** A shrimple world whose registry knows the shipwreck and whose chunk cache holds one chunk. */
    static final class ShipwreckWorld extends ShrimpleWorld {
        /**
         * The two structures are distinct objects, so the registry below tells them apart by
         * identity.
         */
        final Structure shipwreck = new Structure() {};
        final Structure village = new Structure() {};
        final LevelChunk chunk;
        final LegacyRandomSource rolls;

        /**
         * roll fixes every bounded draw: m_188503_ returns roll capped at bound - 1. For example,
         * roll 20 with bound 10 gives 9, and roll 0 always gives 0.
         */
        ShipwreckWorld(int roll) {
            rolls = new LegacyRandomSource(1L) {
                @Override public int m_188503_(int bound) { return Math.min(roll, bound - 1); }
            };
            // The chunk belongs to this world at (0, 0), the only position the chunk cache below
            // serves.
            chunk = new LevelChunk(this, new ChunkPos(0, 0));
        }

        /**
         * Every random draw the code makes through this world comes from the fixed source.
         */
        @Override public net.minecraft.util.RandomSource m_213780_() { return rolls; }

        @Override public RegistryAccess m_9598_() {
            return new RegistryAccess() {
                @Override
                @SuppressWarnings("unchecked")
                public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
                    // The same structure registry is returned for any key asked for. Its m_7854_
                    // maps the shipwreck object to BuiltinStructures.f_209852_ and every other
                    // structure to a village_plains key.
                    return (Registry<E>) new Registry<Structure>() {
                        @Override public Optional<ResourceKey<Structure>> m_7854_(Structure value) {
                            return value == shipwreck ? Optional.of(BuiltinStructures.f_209852_)
                                    : Optional.of(ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("village_plains")));
                        }
                    };
                }
            };
        }

        @Override public ServerChunkCache m_7726_() {
            return new ServerChunkCache() {
                // Any coordinates other than (0, 0) give null.
                @Override public LevelChunk m_7131_(int x, int z) { return x == 0 && z == 0 ? chunk : null; }
            };
        }
    }

    @Test
    void aShipwreckChunkRollsOnceForItsManeaters() {
        TestMod.start();
        // Roll 0 is the draw under which the spawn is expected to happen.
        ShipwreckWorld world = new ShipwreckWorld(0);
        // The wreck's box sits so that its padded bottom lies in the water band.
        world.chunk.m_6633_().put(world.shipwreck, new StructureStart(world.shipwreck, new BoundingBox(0, 70, 0, 10, 80, 10)));

        ShipwreckManeaterSpawner.onChunkLoad(new ChunkEvent.Load(world.chunk, world, false));
        // One load with a shipwreck and roll 0 adds exactly one entity.
        assertEquals(1, world.added.size());
        ManeaterShell maneater = assertInstanceOf(ManeaterShell.class, world.added.get(0));
        assertTrue(maneater.m_21532_());
        // The maneater lands at (-8, 62, -8). That is outside the box's x and z range of 0 to 10,
        // and below its bottom at y 70, inside the water band of 60 to 63.
        assertEquals(new BlockPos(-8, 62, -8), maneater.m_20183_());

        // The same chunk never rolls again.
        ShipwreckManeaterSpawner.onChunkLoad(new ChunkEvent.Load(world.chunk, world, false));
        // A second load of the same chunk adds nothing, so the spawner remembers the chunk instead
        // of rolling again.
        assertEquals(1, world.added.size());
    }

    @Test
    void failedRollsAndOtherStructuresSpawnNothing() {
        TestMod.start();
        // Roll 20 is a losing draw, so nothing spawns even though a shipwreck is present.
        ShipwreckWorld unlucky = new ShipwreckWorld(20);
        unlucky.chunk.m_6633_().put(unlucky.shipwreck, new StructureStart(unlucky.shipwreck, new BoundingBox(0, 70, 0, 10, 80, 10)));
        ShipwreckManeaterSpawner.onChunkLoad(new ChunkEvent.Load(unlucky.chunk, unlucky, false));
        assertTrue(unlucky.added.isEmpty());

        ShipwreckWorld village = new ShipwreckWorld(0);
        // Roll 0 would win here, but this structure maps to the village key, so nothing spawns.
        village.chunk.m_6633_().put(village.village, new StructureStart(village.village, new BoundingBox(0, 70, 0, 10, 80, 10)));
        ShipwreckManeaterSpawner.onChunkLoad(new ChunkEvent.Load(village.chunk, village, false));
        assertTrue(village.added.isEmpty());
    }

    @Test
    void aBaitBucketLeftInWaterIsUsedUpAfterTwoSeconds() {
        TestMod.start();
        ShrimpleWorld world = new ShrimpleWorld();
        ItemStack bait = new ItemStack(ShrimpleItems.BAIT_BUCKET.get());
        ItemEntity drop = new ItemEntity(world, 0.5, 61.0, 0.5, bait);

        // At y 61 the drop sits in water. Calls 1 to 39 return false and leave it in place, and
        // the 40th returns true and removes it: two seconds at 20 ticks a second.
        for (int tick = 1; tick < 40; tick++) {
            assertFalse(bait.m_41720_().onEntityItemUpdate(bait, drop));
        }
        assertFalse(drop.m_213877_());
        assertTrue(bait.m_41720_().onEntityItemUpdate(bait, drop));
        assertTrue(drop.m_213877_());
    }

    @Test
    void leavingTheWaterResetsTheBaitAndLavaOutsideTheNetherBurnsIt() {
        TestMod.start();
        ShrimpleWorld world = new ShrimpleWorld();
        ItemStack bait = new ItemStack(ShrimpleItems.BAIT_BUCKET.get());
        ItemEntity drop = new ItemEntity(world, 0.5, 61.0, 0.5, bait);
        // After 38 ticks in water, a single tick at y 80, in air, starts the count over.
        for (int tick = 1; tick < 39; tick++) bait.m_41720_().onEntityItemUpdate(bait, drop);
        // Out of the water (well above the surface) the count starts over.
        drop.m_6034_(0.5, 80.0, 0.5);
        bait.m_41720_().onEntityItemUpdate(bait, drop);
        drop.m_6034_(0.5, 61.0, 0.5);
        // 39 more ticks back in water still return false. Without the reset, 38 + 39 would have
        // passed 40.
        for (int tick = 1; tick < 40; tick++) assertFalse(bait.m_41720_().onEntityItemUpdate(bait, drop));
        assertFalse(drop.m_213877_());

        // This world reports lava at every position, under the same dimension key as the default
        // constructor.
        ShrimpleWorld lava = new ShrimpleWorld(Level.f_46428_) {
            @Override public net.minecraft.world.level.material.FluidState m_6425_(BlockPos pos) {
                return net.minecraft.world.level.material.Fluids.f_76195_.m_76145_();
            }
        };
        ItemEntity burning = new ItemEntity(lava, 0.5, 61.0, 0.5, bait);
        for (int tick = 1; tick < 40; tick++) bait.m_41720_().onEntityItemUpdate(bait, burning);
        assertFalse(burning.m_213877_());
        // The 40th tick in lava removes the drop, as in water, but adds no entity to the world.
        bait.m_41720_().onEntityItemUpdate(bait, burning);
        assertTrue(burning.m_213877_());
        assertTrue(lava.added.isEmpty());
    }

    @Test
    void theManeaterSpitsIceInColdWaterAndHoldsStillWhileItSpits() {
        TestMod.start();
        ShrimpleWorld world = new ShrimpleWorld();
        // With cold set, spitAt is expected to produce the ICE variant.
        world.cold = true;
        ManeaterShell maneater = ShrimpleEntities.MANEATER.get().m_20615_(world);
        maneater.m_6034_(0.5, 61.0, 0.5);
        Crayfish target = ShrimpleEntities.CRAYFISH.get().m_20615_(world);
        // The target is 10 blocks off in x and at y 64, above the water's top at 63.
        target.m_6034_(10.5, 64.0, 0.5);

        // spitAt returns the projectile and has already added it to the world.
        WaterSpit spit = maneater.spitAt(target);
        assertEquals(WaterSpit.Variant.ICE, spit.getVariant());
        assertSame(maneater, spit.getSpitter());
        assertTrue(world.added.contains(spit));

        // Spitting turns on the hold-still state, and exactly SPIT_STILL_TICKS calls to m_8119_
        // turn it off again.
        assertTrue(maneater.shouldStopMoving());
        for (int tick = 0; tick < ManeaterShell.SPIT_STILL_TICKS; tick++) maneater.m_8119_();
        assertFalse(maneater.shouldStopMoving());
    }

    @Test
    void aFullyChargedClawbladeHitGoesThrough() {
        TestMod.start();
        ShrimpleWorld world = new ShrimpleWorld();
        // The stand-in player is always fully charged; the ticker counts ticks since the last attack.
        ServerPlayer player = new ServerPlayer(null, world);
        // Setting the ticker to 100 means long after the last attack. onLeftClickEntity returning
        // false leaves the hit to go ahead, as Forge treats true as cancelling it.
        player.attackStrengthTicker = 100;
        ItemStack blade = new ItemStack(ShrimpleItems.CLAWBLADE.get());
        assertFalse(blade.m_41720_().onLeftClickEntity(blade, player, ShrimpleEntities.CRAYFISH.get().m_20615_(world)));
    }
}
