package com.wellevo.linggango.linggango_tweaks.worldgen;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoBlocks;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.synth.PerlinSimplexNoise;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Terrain above the nether roof: noise-shaped dunes resting on the roof, a layer of floating islands and conical
 * spires. Natural spawning above the roof can be suppressed.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NetherSkyTerrain {

    private static final double DUNE_SCALE = 220;
    private static final int DUNE_HEIGHT = 24;

    private static final double ISLAND_FLOOR_SCALE = 100;

    private static final double ISLAND_ROOF_SCALE = 200;
    private static final int ISLAND_DEPTH = 26;
    private static final int ISLAND_RISE = 6;

    // Minimum gap between the roof and the deepest possible island underside.
    private static final int ISLAND_CLEARANCE = 24;

    // How far below the island layer the core material stops and the surface begins.
    private static final int ISLAND_CORE_BELOW = 8;

    private static final int GLOWSTONE_ONE_IN = 12;

    // Spires are dealt out in square cells, at most one per cell.
    private static final int SPIRE_CELL = 160;
    private static final int SPIRE_PERCENT = 55;
    private static final int SPIRE_MIN_RADIUS = 5;
    private static final int SPIRE_MAX_RADIUS = 11;

    private static final int SPIRE_MIN_HEIGHT = 26;
    private static final int SPIRE_MAX_HEIGHT = 52;

    private static final double FIRE_SCALE = 24;
    private static final double FIRE_THRESHOLD = 0.45;

    private static final int ASH_PERCENT = 22;

    private NetherSkyTerrain() {}

    private static long noiseSeed;
    private static PerlinSimplexNoise duneNoise;
    private static PerlinSimplexNoise islandFloorNoise;
    private static PerlinSimplexNoise islandRoofNoise;
    private static PerlinSimplexNoise fireNoise;

    /** Whether any of the roof features is switched on. */
    static boolean wanted() {
        return TweaksConfig.NETHER_ROOF_DUNES.get()
            || TweaksConfig.NETHER_ROOF_ISLANDS.get()
            || TweaksConfig.NETHER_ROOF_SPIRES.get();
    }

    /**
     * Builds this chunk's share of the roof terrain above {@code roofTop}. Spires are looked up in the surrounding
     * cells too, so a spire crossing a chunk border is built piece by piece by every chunk it touches.
     */
    static void generate(ServerLevel level, LevelChunk chunk, int roofTop) {
        // Anything already present above the roof leaves the chunk untouched.
        if (occupiedAbove(chunk, roofTop)) return;

        boolean dunes = TweaksConfig.NETHER_ROOF_DUNES.get();

        boolean spires = TweaksConfig.NETHER_ROOF_SPIRES.get();

        boolean islands = TweaksConfig.NETHER_ROOF_ISLANDS.get();

        int ceiling = chunk.m_151558_() - 1;
        // A roof at the build limit leaves no room above it.
        if (roofTop >= ceiling) return;

        // Islands need clearance above the roof and room for their rise below the build limit.
        int lowestIslandFloor = roofTop + ISLAND_CLEARANCE + ISLAND_DEPTH;
        int highestBand       = ceiling - ISLAND_RISE;
        // With roofTop 127 islands need floors at 177 or above and the ceiling less 6 at least as
        // high.
        if (lowestIslandFloor > highestBand) islands = false;

        if (!dunes && !islands && !spires) return;
        prepareNoise(level.m_7328_());

        // The configured layer height is clamped into that valid band.
        int bandY = Math.max(lowestIslandFloor,
                Math.min(highestBand, TweaksConfig.NETHER_ISLAND_LAYER_Y.get()));

        BlockState top  = Blocks.f_50134_.m_49966_();
        BlockState muck = LinggangoBlocks.UPSTRATE.get().m_49966_();
        BlockState rim = Blocks.f_50730_.m_49966_();
        BlockState lantern = Blocks.f_50141_.m_49966_();

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int originX = chunk.m_7697_().m_45604_();
        int originZ = chunk.m_7697_().m_45605_();

        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int x = originX + lx;
                int z = originZ + lz;

                if (dunes) {
                    double n  = duneNoise.m_75449_(x / DUNE_SCALE, z / DUNE_SCALE, true);
                    // Negative noise gives no dune, so dunes cover only part of the roof.
                    int    mount = (int) (n * DUNE_HEIGHT);
                    if (mount > 0) {
                        surface(chunk, cursor, x, z,
                                roofTop + 1, Math.min(roofTop + mount, ceiling),
                                top, null);
                    }
                }

                if (islands) {
                    double floor = islandFloorNoise.m_75449_(x / ISLAND_FLOOR_SCALE, z / ISLAND_FLOOR_SCALE,  true);
                    int thickness = (int) (floor * ISLAND_DEPTH);
                    // This skips the rest of this column's island work only; dunes are already
                    // placed.
                    if (thickness <= 0) continue;

                    int rise = (int) (islandRoofNoise.m_75449_(x / ISLAND_ROOF_SCALE, z / ISLAND_ROOF_SCALE, true)
                                * ISLAND_RISE);

                    int from = bandY - thickness;
                    int  up  = Math.min(bandY + rise, ceiling);
                    if (up < from) continue;

                    // Thick islands get a core up to ISLAND_CORE_BELOW under the layer and a surface above it.
                    int coreTop = Math.min(up, bandY - ISLAND_CORE_BELOW);

                    if (coreTop >= from) {
                        // The same hash gives one column in about twelve a glowstone underside
                        // instead of the rim block.
                        column(chunk, cursor, x, z, from, coreTop, muck, hash(x, z, 0x9E37) % GLOWSTONE_ONE_IN == 0 ? lantern : rim);

                        if (coreTop < up)
                            surface(chunk, cursor, x, z,
                                    coreTop + 1, up,
                                    top, null);
                    } else {
                        surface(chunk, cursor, x, z,
                                from, up,
                                top, hash(x, z, 0x9E37) % GLOWSTONE_ONE_IN == 0 ? lantern : rim);
                    }
                }
            }
        }

        if (spires) raiseSpires(chunk, cursor, muck, roofTop, ceiling);
    }

    /** Whether any section from the one above the roof upward holds something other than air. */
    private static boolean occupiedAbove(LevelChunk chunk, int roofTop) {
        LevelChunkSection[] sections = chunk.m_7103_();
        // A roof below the chunk bottom clamps to the first section.
        int index = Math.max(0, chunk.m_151564_(roofTop + 1));

        for (int i = index; i < sections.length; i++) {
            // Sections that are not empty count as occupied.
            if (!sections[i].m_188008_()) return true;
        }

        return false;
    }

    /**
     * Conical towers from this chunk's spire cell and its eight neighbours, each built only where it overlaps
     * this chunk.
     */
    private static void raiseSpires(LevelChunk chunk, BlockPos.MutableBlockPos cursor, BlockState topCap,
                                         int roofTop, int ceiling) {
        int originX = chunk.m_7697_().m_45604_();
        int originZ = chunk.m_7697_().m_45605_();

        // floorDiv keeps negative coordinates in the right cell, so -1 falls in cell -1.
        int cellX = Math.floorDiv(originX, SPIRE_CELL);
        int cellZ = Math.floorDiv(originZ, SPIRE_CELL);

        // Neighbour cells are checked because a spire centred in one can reach into chunks of
        // another.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                int nx = cellX + dx;
                int nz = cellZ + dz;

                // About 55 cells in 100 hold a spire.
                if (hash(nx, nz, 0x5A17) % 100 >= SPIRE_PERCENT) continue;

                // Radius 5 to 11 and height 26 to 52 come from separate salts, so they vary
                // independently.
                int radius = SPIRE_MIN_RADIUS + hash(nx, nz, 0x1B9F) % (SPIRE_MAX_RADIUS - SPIRE_MIN_RADIUS + 1);
                int centreX = nx * SPIRE_CELL + hash(nx, nz, 0x2C41) % SPIRE_CELL;
                int centreZ = nz * SPIRE_CELL + hash(nx, nz, 0x7E3D) % SPIRE_CELL;

                int minX = Math.max(originX, centreX - radius);
                int maxX = Math.min(originX + 15, centreX + radius);
                int minZ = Math.max(originZ, centreZ - radius);
                int maxZ = Math.min(originZ + 15, centreZ + radius);
                // Spires whose square of reach misses this chunk are skipped.
                if (minX > maxX || minZ > maxZ) continue;

                int height = SPIRE_MIN_HEIGHT + hash(nx, nz, 0x3F5B) % (SPIRE_MAX_HEIGHT - SPIRE_MIN_HEIGHT + 1);

                for (int x = minX; x <= maxX; x++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        double d = Math.sqrt(square(x - centreX) + square(z - centreZ));
                        if (d > radius) continue;

                        // Height falls off linearly from the centre to the rim.
                        int y = roofTop + (int) (height * (1.0 - d / radius));

                        column(chunk, cursor, x, z, roofTop + 1, Math.min(y, ceiling), topCap, null);
                    }
                }
            }
        }
    }

    private static void column(LevelChunk chunk, BlockPos.MutableBlockPos cursor, int x, int z,
                               int from, int to, BlockState fill, @Nullable BlockState cap) {
        for (int y = from; y <= to; y++) {
            cursor.m_122178_(x, y, z);
            // Writes go through the chunk without neighbour updates or client sync.
            chunk.m_6978_(cursor, cap != null && y == from ? cap : fill, false);
        }
    }

    /**
     * Stacks {@code core} from {@code from} to {@code to}, with an ash or nethertuff crust on top and, if given,
     * {@code lid} at the bottom. A crust that isn't ash may get fire on top of it.
     */
    private static void surface(LevelChunk chunk, BlockPos.MutableBlockPos cursor, int x, int z,
                                int from, int to, BlockState core, @Nullable BlockState lid) {
        if (to < from) return;

        boolean ash = hash(x, z, 0x4D25) % 100 < ASH_PERCENT;
        BlockState capBlock = (ash ? LinggangoBlocks.ASH : LinggangoBlocks.NETHERTUFF).get().m_49966_();

        for (int y = from; y <= to; y++) {
            cursor.m_122178_(x, y, z);

            BlockState state = core;

            if (y == to) {
                state = capBlock;
            } else if (lid != null && y == from) {
                state = lid;
            }
            chunk.m_6978_(cursor, state, false);
        }

        // Ash never gets fire, and fire needs a block above the crust within the build height.
        if (ash || to >= chunk.m_151558_() - 1) return;

        cursor.m_122178_(x, to + 1, z);

        if (fireNoise.m_75449_(x / FIRE_SCALE, z / FIRE_SCALE, true) <= FIRE_THRESHOLD) return;

        // The fire is written straight into the section, then the chunk is marked unsaved and the light engine updated.
        LevelChunkSection section = chunk.m_183278_(chunk.m_151564_(cursor.m_123342_()));
        // Whether the section was empty is read before the write, as the write changes it.
        boolean sectionWasEmpty = section.m_188008_();
        int offset = cursor.m_123342_() & 15;

        section.m_62991_(x & 15, offset, z & 15, Blocks.f_50083_.m_49966_(), false);

        chunk.m_8092_(true);

        LevelLightEngine lighting = chunk.m_62953_().m_5518_();
        // A section newly holding blocks has to be announced to the light engine.
        if (sectionWasEmpty) lighting.m_75834_(cursor, false);

        lighting.m_7174_(cursor);
    }

    private static double square(int v) {
        return (double) v * v;
    }

    private static void prepareNoise(long worldSeed) {
        // Noise is rebuilt only when the world seed differs from the last one seen.
        if (duneNoise != null && noiseSeed == worldSeed) return;

        // Noise is created in fixed order from one random, so each field depends on the seed
        // alone.
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(worldSeed));

        duneNoise        = new PerlinSimplexNoise(random, List.of(0,3,6));
        islandFloorNoise = new PerlinSimplexNoise(random, List.of(0,3,6));
        islandRoofNoise  = new PerlinSimplexNoise(random, List.of(0,2,4));
        fireNoise        = new PerlinSimplexNoise(random, List.of(0,2));

        noiseSeed = worldSeed;
    }

    /** A non-negative per-position hash for decisions that shouldn't have the spatial correlation of a noise sample. */
    private static int hash(int x, int z, int salt) {
        // The seed is mixed in, so placement of spires, ash and glowstone changes with the world
        // seed.
        int h = x * 668265261 ^ z * 374761393 ^ salt * -2048144789 ^ (int) noiseSeed;
        h ^= h >>> 15;
        h *= 739982445;
        h ^= h >>> 12;
        // Masking the sign bit keeps the modulo results non-negative.
        return h & Integer.MAX_VALUE;
    }

    /**
     * Denies NATURAL and CHUNK_GENERATION spawns in the nether at or above the top of the dimension's logical
     * height, when enabled in the config.
     */
    @SubscribeEvent
    public static void onSpawnPlacementCheck(MobSpawnEvent.SpawnPlacementCheck event) {
        MobSpawnType spawnType = event.getSpawnType();

        if (spawnType != MobSpawnType.NATURAL && spawnType != MobSpawnType.CHUNK_GENERATION) return;

        ServerLevel anchorHost = event.getLevel().m_6018_();
        if (!anchorHost.m_46472_().equals(Level.f_46429_)) return;

        // Positions below the top of the logical height are left alone.
        if (event.getPos().m_123342_() < anchorHost.m_141937_() + anchorHost.m_6042_().f_63865_()) return;

        if (!TweaksConfig.NETHER_SUPPRESS_ROOF_SPAWNS.get()) return;

        event.setResult(Event.Result.DENY);
    }

}
