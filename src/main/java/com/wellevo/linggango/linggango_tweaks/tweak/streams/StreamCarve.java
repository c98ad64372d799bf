package com.wellevo.linggango.linggango_tweaks.tweak.streams;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.Tags;

/**
 * Applies a completed {@link StreamPlan} to one overworld chunk during generation. The planner
 * already settled what each column gets; this only paints the blocks.
 */
public final class StreamCarve {

    /** Deepest run of material laid under a bed or bank column. */
    private static final int FILL = 12;
    /**
     * Not read by any code in this class.
     */
    private static final int LIP = 3;
    private static final BlockState AIR = Blocks.f_50016_.m_49966_();

    /** Indexed by a WATER op's arg: 1..7 flowing levels, 8 falling flow, 9 the water block itself; 0 is a plain block state. */
    private static final BlockState[] WATER = new BlockState[10];

    static {
        // Levels 1 to 7 map straight to flowing states, so arg and level match: arg 3 is flowing
        // water at level 3.
        for (int lvl = 1; lvl <= 7; lvl++)
            WATER[lvl] = Fluids.f_76192_.m_75953_(lvl, false).m_76188_();
        WATER[8] = Fluids.f_76192_.m_75953_(8, true).m_76188_();
        WATER[9] = Blocks.f_49990_.m_49966_();
        // Slot 0 holds no water so that an arg of 0 still indexes a valid state.
        WATER[0] = Blocks.f_50126_.m_49966_();
    }

    private StreamCarve() {
    }

    /**
     * Runs once per chunk; other dimensions and chunks whose region plan has no ops for them are
     * left untouched.
     */
    public static void apply(final WorldGenRegion region, final ChunkAccess chunk) {
        final ServerLevel server = region.m_6018_();
        if (server.m_46472_() != Level.f_46428_) return;

        final ChunkPos at = chunk.m_7697_();
        // May block while this chunk's region is planned; every chunk of the region reads the same
        // cached plan.
        final int[] ops = StreamPlans.ops(server, at);
        if (ops == null) return;

        // One mutable position is shared by every helper, so each helper that moves it must
        // restore it or set it fully before use.
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        final int minY = chunk.m_141937_();

        // Ops run in plan order, so a later op in the same column sees blocks placed by an earlier
        // one.
        for (final int op : ops) {
            final int x = at.m_45604_() + StreamPlan.lx(op);
            final int z = at.m_45605_() + StreamPlan.lz(op);
            final int y = StreamPlan.y(op);
            final int arg = StreamPlan.arg(op);
            // The local 0..15 offsets are added to the chunk's minimum block x and z to give world
            // coordinates.
            pos.m_122178_(x, y, z);

            switch (StreamPlan.kind(op)) {
                case StreamPlan.CARVE -> carve(chunk, pos, arg);
                case StreamPlan.LAKE -> lake(chunk, pos, minY);
                // The arg is four bits, so values 10 to 15 would index past this array.
                case StreamPlan.WATER -> chunk.m_6978_(pos, WATER[arg], false);
                case StreamPlan.BED -> bed(chunk, pos, arg, minY);
                // Only arg 2 makes a hard bank that may replace flowing fluid.
                case StreamPlan.BANK -> bank(chunk, pos, arg == 2, minY);
                // A ring is always a soft bank.
                case StreamPlan.RING -> bank(chunk, pos, false, minY);
                case StreamPlan.DECOR -> decor(chunk, pos, arg);
                default -> {
                }
            }
        }
    }

    /**
     * Clears one column from the op's height up to the surface, and optionally re-tops the block
     * beneath it with surface or bar material.
     */
    private static void carve(final ChunkAccess chunk, final BlockPos.MutableBlockPos pos, final int arg) {
        final boolean retop = (arg & 1) != 0;
        final boolean clearFluids = (arg & 2) != 0;
        final boolean gravelBar = (arg & 4) != 0;
        final int x = pos.m_123341_();
        final int z = pos.m_123343_();
        final int from = pos.m_123342_();
        // One above the topmost block, so the loop below clears up to and including the surface
        // block.
        final int surface = chunk.m_5885_(Heightmap.Types.WORLD_SURFACE_WG, x, z) + 1;
        // An op at or above the surface has nothing to clear and no re-top.
        if (surface <= from) return;

        // Read before clearing, so the original surface block can be copied onto the new floor.
        final BlockState skin = chunk.m_8055_(pos.m_142448_(surface - 1));

        // Clear the column; blocks holding fluid are only cleared when asked to.
        for (int y = from; y < surface; y++) {
            pos.m_142448_(y);
            final BlockState here = chunk.m_8055_(pos);
            // Air needs no write.
            if (here.m_60795_()) continue;
            // Without the fluid bit, waterlogged or fluid blocks stay and the stream keeps
            // existing water.
            if (clearFluids || here.m_60819_().m_76178_()) chunk.m_6978_(pos, AIR, false);
        }

        // Re-top the solid block under the cleared column.
        if (!retop) return;
        // The floor of the cut, one below the lowest cleared block.
        pos.m_142448_(from - 1);
        final BlockState below = chunk.m_8055_(pos);
        // A floor that is air or holds fluid is left as it is.
        if (below.m_60795_() || !below.m_60819_().m_76178_()) return;

        final Holder<Biome> biome = biome(chunk, pos);
        if (gravelBar) {
            // One block of bar material, and a second under it where there is solid ground.
            final BlockState bar = barMaterial(biome, x, z);
            chunk.m_6978_(pos, bar, false);
            // The position moves below the floor to lay the second bar block.
            pos.m_142448_(from - 2);
            if (solidGround(chunk.m_8055_(pos))) chunk.m_6978_(pos, bar, false);
            return;
        }
        final boolean sand = skin.m_204336_(BlockTags.f_13029_);
        // Only a sand or dirt-tagged surface is copied down; other surfaces leave the floor
        // unchanged.
        if (!sand && !skin.m_204336_(BlockTags.f_144274_)) return;
        chunk.m_6978_(pos, skin, false);
        // Up to two blocks below get sand under sand, dirt otherwise.
        final BlockState under = sand ? skin : Blocks.f_50493_.m_49966_();
        // Covers the two blocks from two to three below the cut.
        for (int i = 2; i <= 3; i++) {
            pos.m_142448_(from - i);
            final BlockState at = chunk.m_8055_(pos);
            // Stops at the first air or fluid so nothing is placed under a void.
            if (!solidGround(at)) break;
            // Only stone and dirt are replaced, so ores and other blocks survive.
            if (at.m_204336_(BlockTags.f_13061_) || at.m_204336_(BlockTags.f_144274_))
                chunk.m_6978_(pos, under, false);
        }
    }

    /** Neither air nor holding a fluid. */
    private static boolean solidGround(final BlockState state) {
        return !state.m_60795_() && state.m_60819_().m_76178_();
    }

    /**
     * Fills the column with water downward until it meets a solid block; blocks already holding
     * fluid are left as they are.
     */
    private static void lake(final ChunkAccess chunk, final BlockPos.MutableBlockPos pos, final int minY) {
        // Stops above minY, so the bottom layer is never filled.
        for (int y = pos.m_123342_(); y > minY; y--) {
            pos.m_142448_(y);
            final BlockState at = chunk.m_8055_(pos);
            // Stops at the first solid block, so water only fills the open space under the op.
            if (at.m_280555_()) return;
            // Existing fluid, including flowing water, is kept as it is.
            if (at.m_60819_().m_76178_()) chunk.m_6978_(pos, WATER[9], false);
        }
    }

    /**
     * Paints one bed cell and fills below it. A cell holding fluid is skipped when it is a source
     * or when kind is 1.
     */
    private static void bed(final ChunkAccess chunk, final BlockPos.MutableBlockPos pos, final int kind, final int minY) {
        final BlockState at = chunk.m_8055_(pos);
        // Dry cells are always painted; a fluid cell is painted only when it is not a source and
        // kind is not 1.
        if (at.m_60819_().m_76178_() || kind != 1 && !at.m_60819_().m_76170_()) {
            final Holder<Biome> biome = biome(chunk, pos);
            // Read above the cell before it is painted; no source above means a riffle.
            final boolean riffle = !chunk.m_8055_(pos.m_7494_()).m_60819_().m_76170_();
            chunk.m_6978_(pos, bedMaterial(biome, riffle, pos.m_123341_(), pos.m_123343_()), false);
            fill(chunk, pos, minY, bankMaterial(biome));
        }
    }

    /**
     * Lays bank material in one column. Solid blocks and water sources are left alone; other
     * fluid is only replaced when the bank is hard.
     */
    private static void bank(final ChunkAccess chunk, final BlockPos.MutableBlockPos pos, final boolean hard, final int minY) {
        final BlockState at = chunk.m_8055_(pos);
        // Solid blocks are left alone.
        if (at.m_280555_()) return;

        // A source is never buried.
        if (at.m_60819_().m_76170_()) return;

        // A soft bank leaves any fluid in place.
        if (!hard && !at.m_60819_().m_76178_()) return;

        // Only lay a bank within three blocks of a solid block or fluid below it.
        final int y = pos.m_123342_();
        boolean grounded = false;
        // Looks at most three blocks down, so a bank is never hung over a deep gap.
        for (int i = 1; i <= 3 && !grounded; i++) {
            final BlockState under = chunk.m_8055_(pos.m_142448_(y - i));
            // Fluid below counts as support, as does a solid block.
            grounded = under.m_280555_() || !under.m_60819_().m_76178_();
        }
        // The probe moved the position; it goes back to the bank height.
        pos.m_142448_(y);
        if (!grounded) return;

        final Holder<Biome> biome = biome(chunk, pos);
        final BlockState material = bankMaterial(biome);
        // The block above, read before any write, decides whether the bank is open to the sky.
        final BlockState cut = chunk.m_8055_(pos.m_142448_(y + 1));

        // Grass directly under the bank is buried, so it turns to dirt.
        if (chunk.m_8055_(pos.m_142448_(y - 1)).m_60713_(Blocks.f_50440_)) {
            // This moves the position to one below; it is reset on the next step.
            chunk.m_6978_(pos, Blocks.f_50493_.m_49966_(), false);
        }

        pos.m_142448_(y);
        if (cut.m_60795_() && material.m_60713_(Blocks.f_50493_) && grassy(biome)) {
            // A dirt bank open to the air above gets grass where the biome allows it.
            chunk.m_6978_(pos, Blocks.f_50440_.m_49966_(), false);
        } else {
            chunk.m_6978_(pos, material, false);
        }
        // Fills under the bank with the same material, down to the first solid or fluid block.
        fill(chunk, pos, minY, material);
    }

    /**
     * Kind 0 places a plant in air over a water source; any other kind replaces a water source
     * block in place.
     */
    private static void decor(final ChunkAccess chunk, final BlockPos.MutableBlockPos pos, final int kind) {
        final BlockState at = chunk.m_8055_(pos);
        if (kind == 0) {
            // A plant is only placed into air.
            if (!at.m_60795_()) return;
            final int y = pos.m_123342_();
            final BlockState below = chunk.m_8055_(pos.m_142448_(y - 1));
            pos.m_142448_(y);
            // It needs a water block that is a source right below it.
            if (below.m_60819_().m_76170_() && below.m_60713_(Blocks.f_49990_))
                chunk.m_6978_(pos, Blocks.f_50196_.m_49966_(), false);
        } else if (at.m_60713_(Blocks.f_49990_) && at.m_60819_().m_76170_()) {
            // Only a water source block is replaced; flowing water is left.
            chunk.m_6978_(pos, Blocks.f_50037_.m_49966_(), false);
        }
    }

    /**
     * Lays material under pos for up to FILL blocks, stopping early at solid ground, fluid or
     * above minY; pos is returned to its starting height.
     */
    private static void fill(final ChunkAccess chunk, final BlockPos.MutableBlockPos pos, final int minY, final BlockState material) {
        final int y = pos.m_123342_();
        for (int i = 1; i <= FILL && y - i > minY; i++) {
            pos.m_142448_(y - i);
            final BlockState at = chunk.m_8055_(pos);
            if (at.m_280555_() || !at.m_60819_().m_76178_()) break;
            chunk.m_6978_(pos, material, false);
        }
        pos.m_142448_(y);
    }

    private static Holder<Biome> biome(final ChunkAccess chunk, final BlockPos pos) {
        // Biomes are held per 4-block cell, so block coordinates are converted to quart
        // coordinates.
        return chunk.m_203495_(QuartPos.m_175400_(pos.m_123341_()), QuartPos.m_175400_(pos.m_123342_()), QuartPos.m_175400_(pos.m_123343_()));
    }

    /** Whether an exposed dirt bank may be grassed over in this biome. */
    private static boolean grassy(final Holder<Biome> biome) {
        return !biome.m_203656_(Tags.Biomes.IS_SANDY) && !biome.m_203656_(Tags.Biomes.IS_SNOWY)
                && !biome.m_203656_(BiomeTags.f_207607_)
                && !biome.m_203656_(Tags.Biomes.IS_SWAMP)
                && !biome.m_203656_(Tags.Biomes.IS_MOUNTAIN);
    }

    /** Bank material by biome. */
    private static BlockState bankMaterial(final Holder<Biome> biome) {
        if (biome.m_203656_(BiomeTags.f_207607_)) return Blocks.f_49993_.m_49966_();
        if (biome.m_203656_(Tags.Biomes.IS_SANDY)) return Blocks.f_49992_.m_49966_();
        if (biome.m_203656_(Tags.Biomes.IS_SWAMP)) return Blocks.f_220864_.m_49966_();
        if (biome.m_203656_(Tags.Biomes.IS_MOUNTAIN)) return Blocks.f_50069_.m_49966_();
        return Blocks.f_50493_.m_49966_();
    }

    /** Deterministic per-column roll in [0,100), so a column's material never changes between chunks. */
    private static int roll(final int x, final int z) {
        // The top bits of the mix are kept; the shift makes the value non-negative before % 100.
        return (int) ((StreamPlanner.mix(x * 341873128712L + z * 132897987541L) >>> 33) % 100);
    }

    /** Bar material by biome, mixed per column in temperate biomes. */
    private static BlockState barMaterial(final Holder<Biome> biome, final int x, final int z) {
        if (biome.m_203656_(BiomeTags.f_207607_)) return Blocks.f_49993_.m_49966_();
        if (biome.m_203656_(Tags.Biomes.IS_SANDY)) return Blocks.f_49992_.m_49966_();
        if (biome.m_203656_(Tags.Biomes.IS_SWAMP)) return Blocks.f_220864_.m_49966_();
        if (biome.m_203656_(Tags.Biomes.IS_SNOWY) || biome.m_203656_(Tags.Biomes.IS_MOUNTAIN))
            return Blocks.f_49994_.m_49966_();
        // Temperate bars are about 62% one material and 38% the other.
        return roll(x, z) < 62 ? Blocks.f_49994_.m_49966_() : Blocks.f_49992_.m_49966_();
    }

    /**
     * Bed material for one column by biome and a per-column roll. In temperate biomes a riffle,
     * a cell without a water source above it, gets a coarser mix.
     */
    private static BlockState bedMaterial(final Holder<Biome> biome, final boolean riffle, final int x, final int z) {
        final int r = roll(x, z);
        if (biome.m_203656_(BiomeTags.f_207607_))
            return r < 70 ? Blocks.f_49993_.m_49966_() : Blocks.f_50352_.m_49966_();
        if (biome.m_203656_(Tags.Biomes.IS_SANDY))
            return r < 80 ? Blocks.f_49992_.m_49966_() : Blocks.f_50062_.m_49966_();
        if (biome.m_203656_(Tags.Biomes.IS_SWAMP))
            return r < 60 ? Blocks.f_220864_.m_49966_() : r < 85 ? Blocks.f_50129_.m_49966_() : Blocks.f_49994_.m_49966_();
        if (biome.m_203656_(Tags.Biomes.IS_SNOWY) || biome.m_203656_(Tags.Biomes.IS_MOUNTAIN))
            return r < 50 ? Blocks.f_49994_.m_49966_() : r < 80 ? Blocks.f_50652_.m_49966_() : Blocks.f_50069_.m_49966_();
        if (riffle)
            return r < 45 ? Blocks.f_49994_.m_49966_() : r < 70 ? Blocks.f_50652_.m_49966_() : r < 85 ? Blocks.f_50079_.m_49966_() : Blocks.f_49992_.m_49966_();
        // The thresholds give shares of 40, 35, 17 and 8 percent for non-riffle temperate cells.
        return r < 40 ? Blocks.f_49992_.m_49966_() : r < 75 ? Blocks.f_49994_.m_49966_() : r < 92 ? Blocks.f_50129_.m_49966_() : Blocks.f_50493_.m_49966_();
    }
}
