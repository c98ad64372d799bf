/*
 * Runs in-game measurements for a player and reports each result as chat lines through say. biome
 * moves the player to a biome that the search finds. stats walks the chunks around the player,
 * counting SnowCoverEntity block entities and snow near each column top. bench times the cached
 * shape queries of one covered block against rebuilding them from the block it contains, and tick
 * times SnowWeather.precipitate at random columns. The methods share no state; each one reads the
 * player's level and position afresh.
 */
package com.wellevo.linggango.linggango_tweaks.snow;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** In-game measurements: biome lookup, per-chunk coverage counts and
 * micro-benchmarks of the shape and snowfall paths. */
public final class SnowProbe {
    private SnowProbe() {
    }

    private static void say(ServerPlayer player, String line) {
        player.m_213846_(Component.m_237113_("[snow] " + line));
    }

    public static void biome(ServerPlayer player, String biome) {
        ServerLevel level = player.m_284548_();
        // The argument must parse as a resource location, so a malformed id fails here before any
        // search runs.
        ResourceLocation id = new ResourceLocation(biome);
        // Biome holders are matched by id against the parsed location, starting from the player's
        // block position; a null result means no match, which the message reports as beyond 6400
        // blocks.
        Pair<BlockPos, Holder<Biome>> found = level.m_215069_(holder -> holder.m_203373_(id), player.m_20183_(), 6400, 32, 64);
        if (found == null) {
            say(player, "no " + biome + " within 6400 blocks");
            return;
        }
        BlockPos spot = found.getFirst();
        // Shifting block x and z right by 4 gives the chunk that holds the spot (x = -17 gives
        // chunk -2). The chunk is fetched so the heightmap read below has it, and the returned
        // chunk goes unused.
        level.m_6325_(spot.m_123341_() >> 4, spot.m_123343_() >> 4);
        // The player lands one block above the MOTION_BLOCKING top, centred by the 0.5 offsets, so
        // spot x = 10 lands at x 10.5.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, spot.m_123341_(), spot.m_123343_());
        player.m_8999_(level, spot.m_123341_() + 0.5, y + 1, spot.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());
        say(player, "moved to " + biome + " at " + spot.m_123341_() + " " + y + " " + spot.m_123343_());
    }

    /** Cover counts per chunk around the player: the cover entities in each chunk,
     * and the snow found around each column's heightmap top. */
    public static void stats(ServerPlayer player, int radius) {
        ServerLevel level = player.m_284548_();
        ChunkPos centre = player.m_146902_();
        int chunks = 0, covered = 0, most = 0, plants = 0;
        // Radius r visits a (2r+1) by (2r+1) square of chunks centred on the player's chunk:
        // radius 0 is one chunk and radius 2 is 25.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                LevelChunk chunk = level.m_6325_(centre.f_45578_ + dx, centre.f_45579_ + dz);
                int cover = 0;
                // Every block entity in the chunk is checked, but only SnowCoverEntity instances
                // count; plants counts those whose block is a SnowyPlantBlock.
                for (BlockEntity be : chunk.m_62954_().values()) {
                    if (be instanceof SnowCoverEntity) {
                        cover++;
                        if (be.m_58900_().m_60734_() instanceof SnowyPlantBlock) plants++;
                    }
                }
                int snowy = 0;
                BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        int top = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING, x, z);
                        // Three heights are tested per column, from one below the top to one above
                        // it, so a single column adds 0 to 3 and a chunk adds at most 768.
                        for (int y = top - 1; y <= top + 1; y++) {
                            if (Snow.isSnow(chunk.m_8055_(pos.m_122178_(x, y, z)))) snowy++;
                        }
                    }
                }
                say(player, "chunk " + (centre.f_45578_ + dx) + "," + (centre.f_45579_ + dz)
                        + " snowy columns " + snowy);
                chunks++;
                covered += cover;
                most = Math.max(most, cover);
            }
        }
        say(player, String.format("%d chunks, %d covered blocks (%d plants), %.1f per chunk, most %d",
                chunks, covered, plants, (double) covered / chunks, most));
    }

    /** Average cost of the shape queries for one covered block, with and without
     * the per-cover-state cache. */
    public static void bench(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState hidden = level.m_8055_(pos);
        // hidden is the cover state at pos, and bare is the block it holds as Snow.contained
        // returns it; the rebuilt loops union bare's shape with a snow shape the way
        // SnowyFenceBlock does on a cache miss.
        BlockState bare = Snow.contained(level, pos, hidden);
        int layers = Snow.layers(hidden);
        CollisionContext ctx = CollisionContext.m_82750_(player);
        int reps = 2_000_000;
        // Every shape's hash is folded in and fold & 1 is printed, so the results stay in use and
        // the loops are not dropped as dead code.
        long fold = 0;

        // Warm-up
        for (int i = 0; i < 300_000; i++) {
            fold += hidden.m_60742_(level, pos, ctx).hashCode();
            fold += Shapes.m_83110_(Snow.sinkShape(layers), bare.m_60742_(level, pos, ctx)).hashCode();
            fold += hidden.m_60651_(level, pos, ctx).hashCode();
            fold += Shapes.m_83110_(Snow.LAYER[layers], bare.m_60651_(level, pos, ctx)).hashCode();
        }

        // Each timed loop runs 2,000,000 times, and its elapsed nanoseconds divided by reps give
        // the cost per query: 300,000,000 ns gives 150.0 ns.
        long t0 = System.nanoTime();
        for (int i = 0; i < reps; i++) {
            VoxelShape s = hidden.m_60742_(level, pos, ctx);
            fold += s.hashCode();
        }
        long t1 = System.nanoTime();
        for (int i = 0; i < reps; i++) {
            VoxelShape s = Shapes.m_83110_(Snow.sinkShape(layers), bare.m_60742_(level, pos, ctx));
            fold += s.hashCode();
        }
        long t2 = System.nanoTime();
        for (int i = 0; i < reps; i++) {
            VoxelShape s = hidden.m_60651_(level, pos, ctx);
            fold += s.hashCode();
        }
        long t3 = System.nanoTime();
        for (int i = 0; i < reps; i++) {
            VoxelShape s = Shapes.m_83110_(Snow.LAYER[layers], bare.m_60651_(level, pos, ctx));
            fold += s.hashCode();
        }
        long t4 = System.nanoTime();

        say(player, String.format("%s in %s: collision %.1f ns cached vs %.1f ns rebuilt, outline %.1f ns cached vs %.1f ns rebuilt (%d)",
                bare.m_60734_().m_49954_().getString(), hidden.m_60734_().m_49954_().getString(),
                (double) (t1 - t0) / reps, (double) (t2 - t1) / reps,
                (double) (t3 - t2) / reps, (double) (t4 - t3) / reps, fold & 1));
    }

    /** Average cost of one snowfall step at random top columns in the chunks around
     * the player. */
    public static void tick(ServerPlayer player, int calls) {
        ServerLevel level = player.m_284548_();
        ChunkPos centre = player.m_146902_();
        long spent = 0;
        for (int i = 0; i < calls; i++) {
            // Chunk offsets drawn with bound 3 minus 1 and block offsets drawn with bound 16 pick
            // a column in the 3 by 3 chunks around the player; cx << 4 is the chunk's first block
            // x, so chunk 3 starts at 48.
            int cx = centre.f_45578_ + level.f_46441_.m_188503_(3) - 1;
            int cz = centre.f_45579_ + level.f_46441_.m_188503_(3) - 1;
            // The column is raised to its MOTION_BLOCKING top outside the timed span, so only
            // precipitate is measured.
            BlockPos spot = level.m_5452_(Heightmap.Types.MOTION_BLOCKING, new BlockPos(
                    (cx << 4) + level.f_46441_.m_188503_(16), 0, (cz << 4) + level.f_46441_.m_188503_(16)));
            long t0 = System.nanoTime();
            // This is the real snowfall step, so each timed call can place snow or covers around
            // the player while it measures.
            SnowWeather.precipitate(level, spot);
            spent += System.nanoTime() - t0;
        }
        // Time per call is the summed nanoseconds / 1000 / calls, in microseconds: 5,000,000 ns
        // over 1,000 calls prints 5.00.
        say(player, String.format("%d snowfall calls (thunder %s, %d extra columns): %.2f us per call",
                calls, level.m_46470_(), SnowConfig.stormColumns, spent / 1000.0 / calls));
    }
}
