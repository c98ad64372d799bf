package com.wellevo.linggango.linggango_tweaks.ambience;

import com.wellevo.linggango.linggango_tweaks.config.AmbienceConfig;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HugeMushroomBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Per-tick player conditions for all ambience layers. Time and weather are read every update;
 * dimension, sky, ground and biome blend data are refreshed when the player moves, the blend
 * radius changes, or every {@link #REFRESH_TICKS} updates.
 */
@OnlyIn(Dist.CLIENT)
public final class AmbienceContext {

    /** Upper bound on the biomes kept in the blend set. */
    private static final int MAX_BLEND_BIOMES = 8;
    /**
     * Spacing in blocks between blend samples along each axis.
     */
    private static final int BLEND_STEP = 4;

    /** Biome scans refresh at least every this many ticks. */
    private static final int REFRESH_TICKS = 10;

    /** Blocks scanned upward when checking for a roof. */
    private static final int OUTSIDE_SCAN_HEIGHT = 24;

    public LocalPlayer player;
    public ClientLevel level;
    public BlockPos pos;

    public boolean day;
    public boolean night;
    public boolean thundering;
    public float rainLevel;
    public Biome.Precipitation precipitation = Biome.Precipitation.NONE;

    public boolean underWater;
    /** The player's block is below the level's sea level. */
    public boolean belowSeaLevel;
    public boolean outside;
    /** The current dimension is listed in the biome dimension config. */
    public boolean biomeDimension;
    /** The current dimension is listed in the cave dimension config. */
    public boolean caveDimension;

    /** Motion-blocking surface height of the player's column minus the player's y. */
    public int surfaceAbove;

    /** 1 at or below the surrounding ground, falling to 0 at the cull height above it. */
    public float biomeGroundScale = 1f, worldGroundScale = 1f;

    /** Blend set: index 0 is the biome under the player, the rest are nearby biomes with their scale. */
    public int blendCount;
    /**
     * Typed with a wildcard because generic arrays cannot be created; readers cast back to a biome
     * holder.
     */
    public final Holder<?>[] blendBiome = new Holder[MAX_BLEND_BIOMES];
    public final float[] blendScale = new float[MAX_BLEND_BIOMES];
    private final BlockPos.MutableBlockPos blendCursor = new BlockPos.MutableBlockPos();
    private final BlockPos.MutableBlockPos columnCursor = new BlockPos.MutableBlockPos();

    /** Bumps on every refresh and reset. */
    public int generation;
    /**
     * Starts at a value no packed position equals, so the first update always refreshes.
     */
    private long lastPos = Long.MIN_VALUE;
    private int staleTicks;
    private int lastBlendRadius = -1;

    /** Drops all per-player state. */
    public void reset() {
        player = null;
        level = null;
        pos = null;
        lastPos = Long.MIN_VALUE;
        staleTicks = 0;
        lastBlendRadius = -1;
        blendCount = 0;
        Arrays.fill(blendBiome, null);
        // Bumping the generation lets layers notice that cached per-player data is gone.
        generation++;
    }

    public void update(LocalPlayer player, ClientLevel level) {
        this.player = player;
        this.level = level;
        this.pos = player.m_20183_();
        // Bumped before any memoised query can run, so those queries recompute once per update.
        updates++;

        // Day time wraps every 24000 ticks; for example 36500 gives 12500, which counts as day.
        long time = level.m_46468_() % 24000L;
        day = time < 12700L;
        night = !day;
        thundering = level.m_46470_();
        rainLevel = level.m_46722_(1.0f);
        underWater = player.m_5842_();
        belowSeaLevel = pos.m_123342_() < level.m_5736_();

        int blend = AmbienceConfig.BIOME_BLEND.get();
        long posKey = pos.m_121878_();
        // The decrement only runs when the position and radius are unchanged, so moving resets the
        // countdown without using it up.
        if (posKey != lastPos || blend != lastBlendRadius || --staleTicks <= 0) {
            lastPos = posKey;
            lastBlendRadius = blend;
            staleTicks = REFRESH_TICKS;
            refresh(blend);
        }
    }

    private void refresh(int blend) {
        // Dimension id checked against the configured lists.
        String dim = level.m_46472_().m_135782_().toString();
        biomeDimension = contains(AmbienceConfig.BIOME_DIMENSIONS.get(), dim);
        caveDimension = contains(AmbienceConfig.CAVE_DIMENSIONS.get(), dim);

        // Must run before collecting the blend biomes and reading precipitation because it reads
        // the underWater flag set in update.
        outside = computeOutside();
        int bGround = AmbienceConfig.BIOME_CULL_ABOVE_GROUND.get();
        int wGround = AmbienceConfig.WORLD_CULL_ABOVE_GROUND.get();
        biomeGroundScale = groundScale(bGround);
        // Reuses the biome value when both radii match, which saves four heightmap reads.
        worldGroundScale = wGround == bGround ? biomeGroundScale : groundScale(wGround);
        collectBlendBiomes(blend);

        // Precipitation of the biome under the player.
        precipitation = ((Biome) blendBiome[0].m_203334_()).m_264600_(pos);

        surfaceAbove = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_())
                - pos.m_123342_();
        generation++;
    }

    private static boolean contains(List<? extends String> list, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (value.equals(list.get(i))) return true;
        }
        return false;
    }

    private void collectBlendBiomes(int blend) {
        Arrays.fill(blendBiome, null);
        blendCount = 0;
        add(level.m_204166_(pos), 1f);
        if (blend <= 0) return;

        int cx = pos.m_123341_();
        int cy = pos.m_123342_();
        int cz = pos.m_123343_();
        // With blend 16, samples lie at 4, 8 and 12 blocks with scales 0.75, 0.5 and 0.25; a blend
        // of 4 or less samples only the centre.
        for (int d = BLEND_STEP; d < blend; d += BLEND_STEP) {
            float scale = 1f - (float) d / blend;
            add(level.m_204166_(blendCursor.m_122178_(cx + d, cy, cz)), scale);
            add(level.m_204166_(blendCursor.m_122178_(cx - d, cy, cz)), scale);
            add(level.m_204166_(blendCursor.m_122178_(cx, cy, cz + d)), scale);
            add(level.m_204166_(blendCursor.m_122178_(cx, cy, cz - d)), scale);
            // The check only runs after a full ring, and add drops anything past the cap anyway.
            if (blendCount == MAX_BLEND_BIOMES) return;
        }
    }

    private void add(Holder<Biome> biome, float scale) {
        for (int i = 0; i < blendCount; i++) {
            // Holders are compared by identity, so the same biome keeps its first, largest scale.
            if (blendBiome[i] == biome) return;
        }
        if (blendCount < MAX_BLEND_BIOMES) {
            blendBiome[blendCount] = biome;
            blendScale[blendCount] = scale;
            blendCount++;
        }
    }

    /** Blend scale of the first (closest) matching biome, 0 when none match. */
    @SuppressWarnings("unchecked")
    public float blendFor(Predicate<Holder<Biome>> predicate) {
        for (int i = 0; i < blendCount; i++) {
            if (predicate.test((Holder<Biome>) blendBiome[i])) return blendScale[i];
        }
        return 0f;
    }

    /** Whether the biome under the player matches. */
    @SuppressWarnings("unchecked")
    public boolean biomeHere(Predicate<Holder<Biome>> predicate) {
        return blendCount > 0 && predicate.test((Holder<Biome>) blendBiome[0]);
    }

    // ---- visibility ----------------------------------------------------------------------------

    /** Sky visibility above: a column scan, skipping light-passing blocks. */
    private boolean computeOutside() {
        if (underWater) return false;
        // Direct sky access, or rain able to reach the block, counts as outside without scanning.
        if (level.m_45527_(pos) || level.m_46861_(pos)) return true;
        int cx = pos.m_123341_();
        int cy = pos.m_123342_();
        int cz = pos.m_123343_();
        for (int dy = 1; dy <= OUTSIDE_SCAN_HEIGHT; dy++) {
            columnCursor.m_122178_(cx, cy + dy, cz);
            BlockState state = level.m_8055_(columnCursor);
            if (state.m_60795_() || passesLight(state)) continue;
            // Sky check at the first solid-looking block; a solid one that cannot see the sky
            // counts as a roof.
            if (level.m_45527_(columnCursor) || level.m_46861_(columnCursor)) return true;
            if (state.m_60815_()) return false;
        }
        // If the scan finds no roof, the answer comes from the sky check at the top of the scan.
        return level.m_45527_(columnCursor.m_122178_(cx, cy + OUTSIDE_SCAN_HEIGHT, cz));
    }

    private static boolean passesLight(BlockState state) {
        Block block = state.m_60734_();
        return state.m_60713_(Blocks.f_50058_)
                || block instanceof RotatedPillarBlock && state.m_204336_(BlockTags.f_13106_)
                || block instanceof LeavesBlock
                || block instanceof HugeMushroomBlock
                || block instanceof StemBlock;
    }

    /**
     * Scale from the player's height above the average surface of four points {@code radius}
     * blocks away: 1 at or below it, 0 at {@code radius} or more above. 0 disables.
     */
    private float groundScale(int radius) {
        if (radius <= 0) return 1f;
        int cx = pos.m_123341_();
        int cz = pos.m_123343_();
        int ring = level.m_6924_(Heightmap.Types.WORLD_SURFACE, cx + radius, cz)
                + level.m_6924_(Heightmap.Types.WORLD_SURFACE, cx - radius, cz)
                + level.m_6924_(Heightmap.Types.WORLD_SURFACE, cx, cz + radius)
                + level.m_6924_(Heightmap.Types.WORLD_SURFACE, cx, cz - radius);
        // The integer division floors the average; for example heights 64, 64, 65 and 66 sum to
        // 259 and give 64.
        float above = Math.max(0f, pos.m_123342_() - ring / 4);
        // With radius 8, a player 4 blocks above the average gets 0.5; at 8 or more blocks above,
        // 0.
        return Math.max(0f, 1f - above / radius);
    }

    // ---- subtype queries (memoized per tick) ----------------------------------------------------

    /** Memo key: bumps once per update. */
    private int updates;

    public boolean canSeeSkyFromBelowWater() {
        if (skyUpdate != updates) {
            skyUpdate = updates;
            skyFromBelowWater = level.m_46861_(pos);
        }
        return skyFromBelowWater;
    }

    /** Raw brightness at the player's position. */
    public int maxLocalRawBrightness() {
        if (lightUpdate != updates) {
            lightUpdate = updates;
            rawBrightness = level.m_46803_(pos);
        }
        return rawBrightness;
    }

    private int skyUpdate = -1;
    private boolean skyFromBelowWater;
    private int lightUpdate = -1;
    private int rawBrightness;

    /** Nearest matching block within the box, skipped when no loaded section can contain one. */
    public @Nullable BlockPos findNearest(int radiusH, int radiusV, Predicate<BlockState> test) {
        if (!sectionsMayContain(radiusH, radiusV, test)) return null;
        for (BlockPos found : BlockPos.m_121925_(pos, radiusH, radiusV, radiusH)) {
            // Copied to an immutable position because the iterator reuses one mutable position.
            if (test.test(level.m_8055_(found))) return found.m_7949_();
        }
        return null;
    }

    /**
     * Palette check of the loaded, non-empty sections the box overlaps; false positives only
     * cost block reads.
     */
    private boolean sectionsMayContain(int radiusH, int radiusV, Predicate<BlockState> test) {
        // Shifting right by 4 floors toward negative infinity, so negative coordinates map to the
        // right chunk or section.
        int cx0 = (pos.m_123341_() - radiusH) >> 4, cx1 = (pos.m_123341_() + radiusH) >> 4;
        int cz0 = (pos.m_123343_() - radiusH) >> 4, cz1 = (pos.m_123343_() + radiusH) >> 4;
        int sy0 = (pos.m_123342_() - radiusV) >> 4, sy1 = (pos.m_123342_() + radiusV) >> 4;
        for (int cx = cx0; cx <= cx1; cx++) {
            for (int cz = cz0; cz <= cz1; cz++) {
                // Asks only for chunks that are already full and loaded, without loading new ones;
                // missing ones are skipped.
                ChunkAccess chunk = level.m_6522_(cx, cz, ChunkStatus.f_62326_, false);
                if (chunk == null) continue;
                // Limits the range to the chunk's own sections so the section lookup stays in
                // bounds.
                int lo = Math.max(chunk.m_151560_(), sy0);
                int hi = Math.min(chunk.m_151561_() - 1, sy1);
                for (int sy = lo; sy <= hi; sy++) {
                    LevelChunkSection section = chunk.m_183278_(chunk.m_151566_(sy));
                    if (!section.m_188008_() && section.m_63002_(test)) return true;
                }
            }
        }
        return false;
    }
}
