package com.wellevo.linggango.linggango_tweaks.worldgen;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Fills the bottom of nether chunks with core lava and raises terrain above the roof as the chunks load. */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NetherRoofGenerator {

    // Blocks at the bottom of the chunk that the core lava fill may overwrite besides air.
    public static final TagKey<Block> FLOOR_REPLACEABLE = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("linggango_tweaks", "nether_floor_replaceable"));

    /**
     * Bedrock is sought only in this many layers below the top of the logical height.
     */
    private static final int ROOF_SEARCH_DEPTH = 16;

    // Probe columns around the chunk's centre so a single gap in the roof's bedrock doesn't hide it.
    private static final int[][] PROBE_COLUMNS = {{8, 8}, {9, 8}, {7, 8}, {8, 9}, {8, 7}};

    private NetherRoofGenerator() {}

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Client levels and proto chunks are ignored.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;
        // Only the nether is handled.
        if (!level.m_46472_().equals(Level.f_46429_)) return;

        // Roof terrain only goes on new chunks; the lava fill can also be applied to existing ones.
        boolean roofTerrain = event.isNewChunk() && NetherSkyTerrain.wanted();
        // Retrogen lets existing chunks receive the fill once the config allows it.
        boolean lavaFill = TweaksConfig.NETHER_CORE_LAVA.get()
                && (event.isNewChunk() || TweaksConfig.NETHER_CORE_LAVA_RETROGEN.get());

        if (!lavaFill && !roofTerrain) return;

        // The work is queued on the server rather than done inside the load event.
        ChunkPos pos = chunk.m_7697_();
        // The position is captured rather than the chunk, since the chunk may be unloaded before
        // the task runs.
        level.m_7654_().execute(() -> process(level, pos, lavaFill, roofTerrain));
    }

    /** Fetches the chunk again when the queued task runs; it is skipped if the chunk is no longer loaded. */
    private static void process(ServerLevel level, ChunkPos pos, boolean lavaFill, boolean roofTerrain) {
        LevelChunk chunk = level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_);
        // A chunk unloaded meanwhile is skipped, not loaded again.
        if (chunk == null) return;

        // The fill runs before the roof search, so the two do not depend on each other.
        if (lavaFill) fillCoreLava(level, chunk);
        if (!roofTerrain) return;

        int roofTop = findRoofTop(level, chunk);
        // Without bedrock near the top no roof terrain is built.
        if (roofTop != Integer.MIN_VALUE) NetherSkyTerrain.generate(level, chunk, roofTop);
    }

    /** Lays bedrock, three layers of core lava, air and a nethertuff cap at the very bottom of the chunk. */
    private static void fillCoreLava(ServerLevel level, LevelChunk chunk) {
        int bottom = chunk.m_141937_();

        BlockState cap = LinggangoBlocks.NETHERTUFF.get().m_49966_();
        BlockState lava = LinggangoBlocks.CORE_LAVA.get().m_49966_();

        BlockState[] column = {Blocks.f_50752_.m_49966_(), lava, lava, lava, Blocks.f_50016_.m_49966_(), cap};
        // The six-block column must fit below the build height.
        if (bottom + column.length > chunk.m_151558_()) return;

        int originX = chunk.m_7697_().m_45604_();
        int originZ = chunk.m_7697_().m_45605_();

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // Only chunks with bedrock at their bottom corner are filled.
        cursor.m_122178_(originX, bottom, originZ);
        // Only the corner column is checked; other columns are filled regardless.
        if (!chunk.m_8055_(cursor).m_60713_(Blocks.f_50752_)) return;

        // A cap already in place at the corner means the chunk was filled before.
        cursor.m_122178_(originX, bottom + column.length - 1, originZ);
        // This keeps retrogen from filling a chunk twice.
        if (chunk.m_8055_(cursor).m_60713_(cap.m_60734_())) return;

        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                for (int i = 0; i < column.length; i++) {
                    cursor.m_122178_(originX + lx, bottom + i, originZ + lz);
                    // Positions holding anything not replaceable are skipped one by one, so the
                    // column may end up partial.
                    if (!canClobber(chunk.m_8055_(cursor))) continue;

                    setBlock(level, chunk, cursor, column[i]);
                }
            }
        }
    }

    /**
     * Scans the probe columns downward from the top of the dimension's logical height for bedrock.
     * Returns MIN_VALUE if none is found within {@link #ROOF_SEARCH_DEPTH} blocks.
     */
    private static int findRoofTop(ServerLevel level, LevelChunk chunk) {
        int dimensionHeight = level.m_6042_().f_63865_();

        // With a bottom of 0 and a logical height of 128 this starts at 127, clamped to the build
        // limit.
        int height = Math.min(chunk.m_141937_() + dimensionHeight - 1, chunk.m_151558_() - 1);

        // From 127 with depth 16 the scan ends at 112, never below the chunk bottom.
        int floor = Math.max(chunk.m_141937_(), height - ROOF_SEARCH_DEPTH + 1);

        int originX = chunk.m_7697_().m_45604_();
        int originZ = chunk.m_7697_().m_45605_();

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // Each layer is checked across all probe columns before stepping down, so the highest
        // bedrock among them wins.
        for (int y = height; y >= floor; y--) {
            for (int[] column : PROBE_COLUMNS) {
                cursor.m_122178_(originX + column[0], y, originZ + column[1]);

                if (chunk.m_8055_(cursor).m_60713_(Blocks.f_50752_)) return y;
            }
        }

        return Integer.MIN_VALUE;
    }

    /** Only air and blocks in {@link #FLOOR_REPLACEABLE} are overwritten. */
    private static boolean canClobber(BlockState state) {
        return state.m_60795_() || state.m_204336_(FLOOR_REPLACEABLE);
    }

    private static void setBlock(ServerLevel level, LevelChunk chunk, BlockPos pos, BlockState state) {
        // A non-null return means the state changed, and only then is the change sent to players.
        if (chunk.m_6978_(pos, state, false) != null) {
            level.m_7726_().m_8450_(pos);
        }
    }

}
