package com.wellevo.linggango.linggango_tweaks.dragon;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EndRodBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.SpikeFeature;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Carves out the dragon fight. A disc around the portal is flattened, everything higher than the
 * arena floor is trimmed in a band around that, and only then is the arena decorated.
 *
 * The work is run a slice of columns at a time, and the drake is held until it finishes.
 */
public final class DragonArena {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DATA = "linggango_dragon_arena";

    /** Width of the trimmed band outside the flattened disc. */
    private static final int BAND = 14;
    /** Columns flattened per tick. */
    private static final int COLUMNS_PER_TICK = 700;
    /** Ticks to wait for the island to load before the drake is allowed out anyway. */
    private static final int GIVE_UP = 1200;

    /** Block update flags used for every placement. */
    private static final int FLAGS = 2 | 16;

    @Nullable
    private static Job job;

    private DragonArena() {
    }

    public static boolean sculpted(ServerLevel level) {
        return Data.get(level).sculpted;
    }

    /**
     * Called once per tick while the drake is held. Returns true when the arena is ready and the
     * awakening can be broadcast.
     */
    public static boolean ready(ServerLevel level, BlockPos origin, @Nullable BlockPos portal, boolean killed) {
        if (!DragonConfig.b(DragonConfig.ARENA_ENABLED)) {
            return true;
        }
        Data data = Data.get(level);
        if (data.done) {
            return true;
        }
        // The dragon is already dead: mark the arena done without sculpting it.
        if (killed) {
            data.finish(false);
            return true;
        }
        // A job belongs to one level. Asking about another level starts a new job and drops any
        // progress on the old one.
        if (job == null || job.level != level) {
            job = new Job(level, origin, portal);
        }
        if (!job.tick()) {
            return false;
        }
        // The sculpted flag is true only when the job actually ran every column, so decorate and
        // pedestal do nothing after a give-up.
        data.finish(job.finished);
        job = null;
        if (portal != null) {
            decorate(level, portal);
        }
        return true;
    }

    /** Blocks that flattening never removes or overwrites. */
    private static boolean guarded(BlockState state) {
        return state.m_60713_(Blocks.f_50080_) || state.m_60713_(Blocks.f_50723_) || state.m_60713_(Blocks.f_50752_)
                || state.m_60713_(Blocks.f_50183_) || state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_)
                || state.m_60713_(Blocks.f_50257_) || state.m_60713_(Blocks.f_50446_) || state.m_60713_(Blocks.f_50258_)
                || state.m_60713_(Blocks.f_50260_) || state.m_155947_();
    }

    /**
     * Lays decorative rings around the portal and four posts topped with end rods. Only done on a
     * sculpted arena.
     */
    public static void decorate(ServerLevel level, BlockPos portal) {
        if (!sculpted(level)) {
            return;
        }
        BlockState slab = Blocks.f_50469_.m_49966_().m_61124_(SlabBlock.f_56353_, SlabType.BOTTOM);
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int dx = -10; dx <= 10; dx++) {
            for (int dz = -10; dz <= 10; dz++) {
                double r = Math.sqrt(dx * dx + dz * dz);
                // Only rings from 3.6 up to 9.4 are laid. The band from 6.6 up to 8.4 is left
                // unchanged on purpose.
                if (r < 3.6 || r >= 9.4) {
                    continue;
                }
                m.m_122178_(portal.m_123341_() + dx, portal.m_123342_(), portal.m_123343_() + dz);
                if (r < 4.6) {
                    level.m_7731_(m, Blocks.f_50080_.m_49966_(), FLAGS);
                } else if (r < 5.6) {
                    level.m_7731_(m, Blocks.f_50492_.m_49966_(), FLAGS);
                    level.m_7731_(m.m_7494_(), slab, FLAGS);
                } else if (r < 6.6) {
                    level.m_7731_(m, Blocks.f_50443_.m_49966_(), FLAGS);
                } else if (r >= 8.4) {
                    level.m_7731_(m, Blocks.f_50492_.m_49966_(), FLAGS);
                }
            }
        }

        // Four posts, each topped with an upward end rod.
        BlockState rod = Blocks.f_50489_.m_49966_().m_61124_(EndRodBlock.f_52588_, Direction.UP);
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                // Posts stand at the four diagonal points 5 blocks out on each axis, inside the
                // brick ring.
                BlockPos base = portal.m_7918_(sx * 5, 0, sz * 5);
                level.m_7731_(base, Blocks.f_50441_.m_49966_(), FLAGS);
                for (int y = 1; y <= 3; y++) {
                    level.m_7731_(base.m_6630_(y), Blocks.f_50080_.m_49966_(), FLAGS);
                }
                level.m_7731_(base.m_6630_(4), Blocks.f_50441_.m_49966_(), FLAGS);
                level.m_7731_(base.m_6630_(5), rod, FLAGS);
            }
        }
    }

    /**
     * One tick of re-styling the spikes. Returns the next index to do, or MAX_VALUE when finished.
     */
    public static int restyle(ServerLevel level, EnderDragon dragon, int index) {
        if (!DragonConfig.b(DragonConfig.ARENA_ENABLED)) {
            return Integer.MAX_VALUE;
        }
        Data data = Data.get(level);
        String id = dragon.m_20148_().toString();
        // The dragon's UUID marks that its spikes are done, so a new dragon triggers the restyle
        // again.
        if (id.equals(data.spires)) {
            return Integer.MAX_VALUE;
        }
        List<SpikeFeature.EndSpike> spikes = SpikeFeature.m_66858_(level);
        if (index >= spikes.size()) {
            data.spires = id;
            data.m_77762_();
            return Integer.MAX_VALUE;
        }
        SpikeFeature.EndSpike spike = spikes.get(index);
        // Wait on this spike until the chunks around it are loaded.
        int reach = spike.m_66896_() + 2;
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                // The chunk check stops at null, which keeps the same index so the spike is
                // retried on a later tick.
                if (level.m_7726_().m_7131_((spike.m_66886_() + sx * reach) >> 4,
                        (spike.m_66893_() + sz * reach) >> 4) == null) {
                    return index;
                }
            }
        }
        spire(level, spike);
        return index + 1;
    }

    /** Weathers the outer face of a spike and lays a ring around its foot. */
    private static void spire(ServerLevel level, SpikeFeature.EndSpike spike) {
        int cx = spike.m_66886_();
        int cz = spike.m_66893_();
        int r = spike.m_66896_();
        int top = spike.m_66899_();
        // The +1 rounds the circle outward so that columns on the axis at exactly r, and
        // near-diagonal ones, count as inside the spike.
        int limit = r * r + 1;
        int ground = DragonMoves.floor(level, cx + r + 3, cz);

        // The noise is seeded from the world seed, so the weathering pattern is the same on every
        // run of the same world.
        SimplexNoise noise = new SimplexNoise(RandomSource.m_216335_(level.m_7328_() ^ 0x2f6e2b1L));
        BlockState crying = Blocks.f_50723_.m_49966_();
        BlockState glow = Blocks.f_220861_.m_49966_();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();

        for (int y = ground; y < top; y++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dz * dz > limit) {
                        continue;
                    }
                    // A column is on the edge when one of its four neighbours falls outside the
                    // circle. Only those outer-face blocks are restyled, and only where they are
                    // obsidian.
                    boolean edge = (dx + 1) * (dx + 1) + dz * dz > limit
                            || (dx - 1) * (dx - 1) + dz * dz > limit
                            || dx * dx + (dz + 1) * (dz + 1) > limit
                            || dx * dx + (dz - 1) * (dz - 1) > limit;
                    if (!edge || !level.m_8055_(m.m_122178_(cx + dx, y, cz + dz))
                            .m_60713_(Blocks.f_50080_)) {
                        continue;
                    }
                    // The top two layers below the spike top always get the glowing block. Lower
                    // layers turn to crying obsidian where the noise is above 0.35, stretched
                    // twice as far vertically as horizontally.
                    if (y >= top - 2) {
                        // The top two courses of the face.
                        level.m_7731_(m, glow, FLAGS);
                    } else if (noise.m_75467_((cx + dx) / 3.0, y / 6.0, (cz + dz) / 3.0) > 0.35) {
                        level.m_7731_(m, crying, FLAGS);
                    }
                }
            }
        }

        // A ring around the foot of the spike, with a raised step on its inner part.
        BlockState bricks = Blocks.f_50443_.m_49966_();
        BlockState purpur = Blocks.f_50492_.m_49966_();
        BlockState slab = Blocks.f_50469_.m_49966_().m_61124_(SlabBlock.f_56353_, SlabType.BOTTOM);
        int outer = (r + 2) * (r + 2);
        // Inner is (r+1)^2 + 1, so the raised purpur step covers a ring about one block wide just
        // outside the spike, while the bricks reach out to r + 2.
        int inner = (r + 1) * (r + 1) + 1;
        for (int dx = -r - 2; dx <= r + 2; dx++) {
            for (int dz = -r - 2; dz <= r + 2; dz++) {
                int d = dx * dx + dz * dz;
                // The ring starts just beyond the spike circle (squared distance over limit), so
                // it never overwrites the spike itself.
                if (d <= limit || d > outer) {
                    continue;
                }
                place(level, m.m_122178_(cx + dx, ground, cz + dz), bricks);
                if (d <= inner) {
                    place(level, m.m_122178_(cx + dx, ground + 1, cz + dz), purpur);
                    place(level, m.m_122178_(cx + dx, ground + 2, cz + dz), slab);
                }
            }
        }
    }

    /** Fill only an empty spot that rests on something. */
    private static void place(ServerLevel level, BlockPos.MutableBlockPos at, BlockState state) {
        // Nothing is placed over an existing block or over air, which avoids floating slabs on
        // uneven ground.
        if (!level.m_8055_(at).m_60795_() || level.m_8055_(at.m_7495_()).m_60795_()) {
            return;
        }
        level.m_7731_(at, state, FLAGS);
    }

    /**
     * Raises the egg one block onto a pedestal when it sits above the portal with room over it.
     */
    public static void pedestal(ServerLevel level, BlockPos portal) {
        if (!sculpted(level)) {
            return;
        }
        BlockPos egg = portal.m_6630_(4);
        if (!level.m_8055_(egg).m_60713_(Blocks.f_50260_) || !level.m_8055_(egg.m_7494_()).m_60795_()) {
            return;
        }
        // These two writes use flags 3 rather than FLAGS, so neighbours are notified and the
        // client is updated.
        level.m_7731_(egg, Blocks.f_50441_.m_49966_(), 3);
        level.m_7731_(egg.m_7494_(), Blocks.f_50260_.m_49966_(), 3);
    }

    /** One disc being flattened, spread over ticks. */
    private static final class Job {

        final ServerLevel level;
        final BlockPos origin;
        @Nullable
        final BlockPos portal;
        int radius;
        int floor;
        int index;
        int waited;
        boolean finished;
        @Nullable
        int[] columns;
        @Nullable
        SimplexNoise noise;

        Job(ServerLevel level, BlockPos origin, @Nullable BlockPos portal) {
            this.level = level;
            this.origin = origin;
            this.portal = portal;
        }

        /** Returns true when the arena is ready. */
        boolean tick() {
            // A null column list means setup has not run yet. Setup happens once, after the chunks
            // load, and the radius is read again on every wait tick until then.
            if (columns == null) {
                radius = DragonConfig.i(DragonConfig.ARENA_RADIUS);
                if (!loaded()) {
                    // GIVE_UP counts only ticks spent waiting for chunks. When it runs out, tick
                    // returns true while finished stays false, so the arena is marked done but not
                    // sculpted.
                    if (++waited > GIVE_UP) {
                        // Let the drake out rather than waiting forever.
                        LOGGER.warn("Gave up flattening the dragon arena, the island never finished loading");
                        return true;
                    }
                    return false;
                }
                floor = chooseFloor();
                noise = new SimplexNoise(RandomSource.m_216335_(level.m_7328_() ^ 0x5deece66dL));
                columns = order();

                // Players near the arena get slow falling while the ground under them changes.
                for (ServerPlayer player : level.m_6907_()) {
                    if (horizontal(player.m_20185_(), player.m_20189_()) < radius + BAND) {
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 300, 0, false, false));
                    }
                }
                LOGGER.info("Flattening the dragon arena at y {} with radius {}", floor, radius);
            }

            int end = Math.min(columns.length, index + COLUMNS_PER_TICK);
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            while (index < end) {
                int packed = columns[index];
                // Each half is cast to short so its sign comes back, which allows dx and dz in
                // -32768..32767; a radius plus band beyond that would wrap. For example, dx -3 and
                // dz 5 pack as 0xFFFD0005 and unpack to -3 and 5.
                column(cursor, (short) (packed >> 16), (short) packed);
                index++;
            }
            if (index < columns.length) {
                return false;
            }

            settle();
            finished = true;
            LOGGER.info("Dragon arena ready");
            return true;
        }

        private double horizontal(double x, double z) {
            double dx = x - (origin.m_123341_() + 0.5);
            double dz = z - (origin.m_123343_() + 0.5);
            return Math.sqrt(dx * dx + dz * dz);
        }

        /** True once every chunk covering the disc and its band is loaded. */
        private boolean loaded() {
            int reach = radius + BAND;
            int minX = (origin.m_123341_() - reach) >> 4;
            int maxX = (origin.m_123341_() + reach) >> 4;
            int minZ = (origin.m_123343_() - reach) >> 4;
            int maxZ = (origin.m_123343_() + reach) >> 4;
            for (int cx = minX; cx <= maxX; cx++) {
                for (int cz = minZ; cz <= maxZ; cz++) {
                    if (level.m_7726_().m_7131_(cx, cz) == null) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * The portal's height when it is known. Otherwise the median ground height sampled within
         * thirty blocks of the origin, clamped to 48..90, or 64 when nothing was sampled.
         */
        private int chooseFloor() {
            if (portal != null) {
                return portal.m_123342_();
            }
            List<SpikeFeature.EndSpike> spikes = SpikeFeature.m_66858_(level);
            List<Integer> tops = new ArrayList<>();
            for (int dx = -30; dx <= 30; dx += 4) {
                for (int dz = -30; dz <= 30; dz += 4) {
                    if (dx * dx + dz * dz > 30 * 30) {
                        continue;
                    }
                    int x = origin.m_123341_() + dx;
                    int z = origin.m_123343_() + dz;
                    boolean spike = false;
                    for (SpikeFeature.EndSpike s : spikes) {
                        // A sample within r + 2 of any spike centre, measured squared, is
                        // excluded.
                        if (Mth.m_144944_(x - s.m_66886_()) + Mth.m_144944_(z - s.m_66893_())
                                <= Mth.m_144944_(s.m_66896_() + 2)) {
                            spike = true;
                        }
                    }
                    // Spike tops are kept out entirely, so they can not decide the answer.
                    int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
                    // Samples at or just above the minimum build height are treated as void and
                    // ignored.
                    if (!spike && top > level.m_141937_() + 1) {
                        tops.add(top);
                    }
                }
            }
            if (tops.isEmpty()) {
                return 64;
            }
            tops.sort(Integer::compare);
            // For an even count, size/2 picks the upper of the two middle values.
            return Mth.m_14045_(tops.get(tops.size() / 2), 48, 90);
        }

        /**
         * Columns in expanding rings, so the centre is done first. Each is packed as dx in the high
         * and dz in the low sixteen bits.
         */
        private int[] order() {
            int reach = radius + BAND;
            List<int[]> list = new ArrayList<>();
            for (int dx = -reach; dx <= reach; dx++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    int square = dx * dx + dz * dz;
                    if (square <= reach * reach) {
                        list.add(new int[]{square, dx, dz});
                    }
                }
            }
            // Sorting by squared distance alone puts the centre column first and each ring after
            // the one inside it; columns at equal distance keep no particular order among
            // themselves.
            list.sort((a, b) -> Integer.compare(a[0], b[0]));
            int[] out = new int[list.size()];
            for (int i = 0; i < out.length; i++) {
                // Masking dz to sixteen bits keeps a negative dz from filling the high half with
                // ones and corrupting dx.
                out[i] = (list.get(i)[1] << 16) | (list.get(i)[2] & 0xffff);
            }
            return out;
        }

        private void column(BlockPos.MutableBlockPos cursor, int dx, int dz) {
            int x = origin.m_123341_() + dx;
            int z = origin.m_123343_() + dz;
            double r = Math.sqrt(dx * dx + dz * dz);

            // The portal and its immediate surroundings are left untouched.
            if (portal != null && Mth.m_144944_(x - portal.m_123341_()) + Mth.m_144944_(z - portal.m_123343_()) <= 21) {
                return;
            }

            int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
            if (r <= radius) {
                // Everything standing above the floor is cleared.
                for (int y = top - 1; y > floor; y--) {
                    clear(cursor.m_122178_(x, y, z));
                }
                // The floor itself is filled unless it holds a guarded block.
                if (!DragonArena.guarded(level.m_8055_(cursor.m_122178_(x, floor, z)))) {
                    level.m_7731_(cursor, Blocks.f_50259_.m_49966_(), FLAGS);
                }
                // Fill gaps below the floor to a noisy depth that grows toward the centre.
                double wobble = noise.m_75464_(x / 9.0, z / 9.0);
                // The depth grows by half a block for each block nearer the centre, plus up to
                // three from the noise. For example, with radius 40 at r 0 and wobble 0 the depth
                // is 23, while at the rim it is 3 and can drop to 0 when wobble is -1.
                int depth = (int) (3 + (radius - r) * 0.5 + 3 * wobble);
                // The fill stops one above the minimum build height, so the bottom layer of the
                // world is never written.
                for (int y = floor - 1; y >= floor - depth && y > level.m_141937_(); y--) {
                    BlockState state = level.m_8055_(cursor.m_122178_(x, y, z));
                    // Only air or replaceable blocks are filled, so existing solid ground below
                    // the floor keeps its blocks.
                    if (state.m_60795_() || state.m_247087_()) {
                        level.m_7731_(cursor, Blocks.f_50259_.m_49966_(), FLAGS);
                    }
                }
                return;
            }

            // Outside the disc, trim down to a slope that rises away from the floor.
            int allowed = floor + (int) Math.ceil((r - radius) * 1.5);
            for (int y = top - 1; y > allowed; y--) {
                clear(cursor.m_122178_(x, y, z));
            }
        }

        private void clear(BlockPos.MutableBlockPos at) {
            BlockState state = level.m_8055_(at);
            if (state.m_60795_() || guarded(state)) {
                return;
            }
            level.m_7731_(at, Blocks.f_50016_.m_49966_(), FLAGS);
        }

        /** Lifts anyone near the arena who is left inside blocks up to the surface. */
        private void settle() {
            for (ServerPlayer player : level.m_6907_()) {
                if (horizontal(player.m_20185_(), player.m_20189_()) > radius + BAND) {
                    continue;
                }
                BlockPos feet = player.m_20183_();
                // A player counts as stuck when either the feet block or the head block has a
                // non-empty collision shape.
                boolean stuck = !level.m_8055_(feet).m_60812_(level, feet).m_83281_()
                        || !level.m_8055_(feet.m_7494_()).m_60812_(level, feet.m_7494_()).m_83281_();
                if (!stuck) {
                    continue;
                }
                int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, feet.m_123341_(), feet.m_123343_());
                // The player is moved to the top of the motion-blocking heightmap, which keeps
                // their x and z.
                player.m_6021_(player.m_20185_(), top, player.m_20189_());
            }
        }
    }

    private static final class Data extends SavedData {

        boolean done;
        boolean sculpted;
        /** UUID of the dragon the spires were restyled for. */
        String spires = "";

        static Data get(ServerLevel level) {
            return level.m_8895_().m_164861_(Data::load, Data::new, DATA);
        }

        static Data load(CompoundTag tag) {
            Data data = new Data();
            data.done = tag.m_128471_("Done");
            data.sculpted = tag.m_128471_("Sculpted");
            // Old saves without the tag load as an empty string, which matches no UUID.
            data.spires = tag.m_128461_("Spires");
            return data;
        }

        void finish(boolean sculpted) {
            done = true;
            this.sculpted = sculpted;
            m_77762_();
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128379_("Done", done);
            tag.m_128379_("Sculpted", sculpted);
            tag.m_128359_("Spires", spires);
            return tag;
        }
    }
}
