package com.wellevo.linggango.linggango_tweaks.snow;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.slf4j.Logger;

/**
 * Shared snow rules: which blocks snow may cover, the shapes of a given number of layers, the rules
 * that grow and shrink piles (temperature, light, water), gravity, and the glue between the vanilla
 * snow block and the covering block entity.
 */
public final class Snow {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Blocks that snow never covers.
     */
    public static final TagKey<Block> UNCOVERABLE = BlockTags.create(
            new ResourceLocation("linggango_tweaks", "snow_uncoverable"));

    // Drawn heights: layer N stands 2*N px tall.
    public static final VoxelShape[] LAYER = new VoxelShape[9];
    // Sinking shapes: 1 px per layer above the first, a full block at 8 layers.
    private static final VoxelShape[] SINK = new VoxelShape[9];
    // Vanilla's collision: one layer lower than drawn.
    private static final VoxelShape[] VANILLA = new VoxelShape[9];

    // Blocks that threw while covered; they are not covered again this session.
    private static final Set<Block> BROKEN = ConcurrentHashMap.newKeySet();

    static {
        for (int i = 0; i <= 8; i++) {
            // Layer i is drawn 2*i px tall, so 8 layers is a full 16 px block; index 0 is empty.
            LAYER[i] = i == 0 ? Shapes.m_83040_() : Block.m_49796_(0.0, 0.0, 0.0, 16.0, i * 2.0, 16.0);
            // Vanilla collision is one layer lower than drawn, for example 4 layers collide at 6
            // px; 0 and 1 layers have no collision.
            VANILLA[i] = i <= 1 ? Shapes.m_83040_() : Block.m_49796_(0.0, 0.0, 0.0, 16.0, (i - 1) * 2.0, 16.0);
            // Sinking collision rises 1 px per layer, so 5 layers collide at 4 px; only 8 layers
            // give a full block.
            SINK[i] = i == 8 ? Shapes.m_83144_()
                    : i <= 1 ? Shapes.m_83040_() : Block.m_49796_(0.0, 0.0, 0.0, 16.0, i - 1.0, 16.0);
        }
    }

    private Snow() {}

    /**
     * The collision shape for the given layers: sinking or vanilla, as configured.
     */
    public static VoxelShape sinkShape(int layers) {
        // Layers must be in the range 0 to 8, or the array lookup throws.
        return SnowConfig.sink ? SINK[layers] : VANILLA[layers];
    }

    /**
     * Falling blocks and falling snow get the vanilla shape so they come to rest on top of the pile.
     */
    public static VoxelShape collision(int layers, CollisionContext context) {
        if (context instanceof EntityCollisionContext entityContext && entityContext.m_193113_() != null) {
            Entity entity = entityContext.m_193113_();
            // Falling entities get the taller vanilla shape so they rest on the pile instead of
            // sinking into it.
            if (entity instanceof FallingBlockEntity || entity instanceof FallingSnow) {
                return VANILLA[layers];
            }
        }
        return sinkShape(layers);
    }

    // --- snow reading (block and cover speak one language) ---

    /**
     * Whether a state is snow, whichever skin it wears: vanilla's layer block, or a block we cover.
     */
    public static boolean isSnow(BlockState state) {
        return state.m_60713_(Blocks.f_50125_) || state.m_60734_() instanceof SnowCover;
    }

    public static int layers(BlockState state) {
        if (state.m_60734_() instanceof SnowCover cover) {
            return cover.layers(state);
        }
        // Any block that is not snow counts as 0 layers.
        return state.m_60713_(Blocks.f_50125_) ? state.m_61143_(SnowLayerBlock.f_56581_) : 0;
    }

    /**
     * Whether these layers can still grow.
     */
    public static boolean growable(BlockState state) {
        if (state.m_60734_() instanceof SnowCover cover) {
            return cover.growable(state);
        }
        return state.m_60713_(Blocks.f_50125_);
    }

    /**
     * Resolves {@code state} to {@code layers} layers of itself; states that are not snow stay as they
     * are.
     */
    public static BlockState withLayers(BlockState state, int layers) {
        if (state.m_60734_() instanceof SnowCover cover) {
            return cover.withLayers(state, layers);
        }
        return state.m_60713_(Blocks.f_50125_)
                ? state.m_61124_(SnowLayerBlock.f_56581_, Mth.m_14045_(layers, 1, 8))
                : state;
    }

    // --- when snow makes sense ---

    /**
     * Whether vanilla snow could stand at {@code pos}.
     */
    public static boolean canHoldSnow(LevelReader level, BlockPos pos) {
        return Blocks.f_50125_.m_49966_().m_60710_(level, pos);
    }

    /**
     * Whether {@code pos} may catch snow: it is inside the build height, its biome is too cold for
     * rain, and block light stays below 10.
     */
    public static boolean cold(LevelReader level, BlockPos pos) {
        // The height test comes first, so biome and light are only read inside the build limits.
        return pos.m_123342_() >= level.m_141937_()
                && pos.m_123342_() < level.m_151558_()
                && !level.m_204166_(pos).m_203334_().m_198906_(pos)
                && level.m_45517_(LightLayer.BLOCK, pos) < 10;
    }

    public static boolean isPlant(BlockState state) {
        Block block = state.m_60734_();
        // Only the lower half of a two-block plant counts, so a tall plant is covered once, at its
        // base.
        return block instanceof BushBlock
                && !(block instanceof CropBlock)
                && !(block instanceof StemBlock)
                && (!state.m_61138_(BlockStateProperties.f_61401_)
                || state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.LOWER);
    }

    /**
     * Whether {@code state} can wear snow: no block entity, no fluid, not already a cover, not
     * vetoed, not broken - and either a plant that snow could stand on, or a block that has a variant
     * to become.
     */
    public static boolean coverable(LevelReader level, BlockPos pos, BlockState state) {
        // Blocks with a block entity or any fluid are refused, because the cover's own block
        // entity stores the previous block.
        if (!SnowConfig.enabled || state.m_155947_() || !state.m_60819_().m_76178_()) {
            return false;
        }
        if (state.m_60734_() instanceof SnowCover || state.m_204336_(UNCOVERABLE)) {
            return false;
        }
        // A block enters this set after it throws while covered (see delegate), and it is left
        // alone after that.
        if (BROKEN.contains(state.m_60734_())) {
            return false;
        }
        if (isPlant(state)) {
            return SnowConfig.coverPlants && canHoldSnow(level, pos) && state.m_60710_(level, pos);
        }
        return variantFor(state) != null;
    }

    /**
     * The cover block to turn {@code state} into, with the matching properties copied over and its
     * {@code snow} property left at the default, or null when there is none.
     */
    public static BlockState variantFor(BlockState state) {
        Block block = state.m_60734_();
        BlockState variant;
        if (block instanceof FenceBlock && SnowConfig.coverFences) {
            variant = (state.m_204336_(BlockTags.f_13098_) ? SnowRegistry.FENCE : SnowRegistry.STONE_FENCE).get().m_49966_();
        } else if (block instanceof FenceGateBlock && SnowConfig.coverFences) {
            variant = SnowRegistry.FENCE_GATE.get().m_49966_();
        } else if (block instanceof WallBlock && SnowConfig.coverFences) {
            variant = SnowRegistry.WALL.get().m_49966_();
        } else if (block instanceof StairBlock && SnowConfig.coverStairs
                && state.m_61143_(StairBlock.f_56842_) == Half.BOTTOM) {
            variant = SnowRegistry.STAIRS.get().m_49966_();
        } else if (block instanceof SlabBlock && SnowConfig.coverStairs
                && state.m_61143_(SlabBlock.f_56353_) == SlabType.BOTTOM) {
            variant = SnowRegistry.SLAB.get().m_49966_();
        } else {
            return null;
        }
        for (Property<?> property : variant.m_61147_()) {
            if (property == SnowCover.SNOW) {
                continue;
            }
            // Every property on the cover except SNOW must exist by name on the source block, or
            // the source cannot be mapped and no variant is given.
            Property<?> ours = block.m_49965_().m_61081_(property.m_61708_());
            if (ours == null) {
                return null;
            }
        }
        return copy(state, variant);
    }

    /**
     * Carries {@code from}'s properties onto {@code to} wherever both have one of the same name,
     * except the snow property.
     */
    public static BlockState copy(BlockState from, BlockState to) {
        if (from.m_60795_() || to.m_60795_()) {
            return to;
        }
        for (Property<?> property : to.m_61147_()) {
            if (property == SnowCover.SNOW) {
                continue;
            }
            Property<?> ours = from.m_60734_().m_49965_().m_61081_(property.m_61708_());
            if (ours != null) {
                to = set(to, property, from.m_61143_(ours));
            }
        }
        return to;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> property, Comparable<?> value) {
        // A value is only set when both its type and its allowed values match, so a same-named
        // property with a different range is skipped.
        return property.m_61709_().isInstance(value) && property.m_6908_().contains(value)
                ? state.m_61124_(property, (T) value) : state;
    }

    // --- burying ---

    /**
     * Buries {@code state} under (or, for plants, into) {@code layers} of snow at {@code pos}; the
     * previous occupant is kept in the cover's block entity. Returns true when the cover now stands
     * there.
     */
    public static boolean cover(LevelAccessor level, BlockPos pos, BlockState state, int layers, int flags) {
        BlockState cover;
        if (isPlant(state)) {
            cover = SnowRegistry.PLANT.get().m_49966_()
                    .m_61124_(SnowLayerBlock.f_56581_, Mth.m_14045_(layers, 1, 8));
        } else {
            cover = variantFor(state);
            if (cover == null) {
                return false;
            }
            if (cover.m_61138_(SnowCover.SNOW)) {
                // A cover spot that cannot hold vanilla snow gets 0 snow, so the block is
                // converted but stays bare.
                cover = cover.m_61124_(SnowCover.SNOW, canHoldSnow(level, pos) ? Mth.m_14045_(layers, 0, 8) : 0);
            }
        }
        // If the block fails to place, the old block is not recorded and false is returned.
        if (!level.m_7731_(pos, cover, flags)) {
            return false;
        }
        // The block entity is only there after setBlock succeeds, so the old block is stored last.
        if (level.m_7702_(pos) instanceof SnowCoverEntity entity) {
            entity.setContained(state);
        }
        return true;
    }

    /**
     * What is under there: the block a cover holds, or air for anything that is not a cover.
     */
    public static BlockState contained(BlockGetter level, BlockPos pos, BlockState state) {
        return state.m_60734_() instanceof SnowCover cover
                ? cover.contained(level, pos, state)
                : Blocks.f_50016_.m_49966_();
    }

    /**
     * Replaces a cover with the block it holds, without drops.
     */
    public static void uncover(Level level, BlockPos pos, BlockState state) {
        level.m_46597_(pos, contained(level, pos, state));
    }

    // --- melting ---

    /**
     * Takes {@code state} down one layer. The last vanilla layer is removed without drops; the last
     * layer of a cover gives way to the block it holds.
     */
    public static void shrink(Level level, BlockPos pos, BlockState state) {
        int layers = layers(state);
        if (layers > 1) {
            level.m_46597_(pos, withLayers(state, layers - 1));
        } else if (state.m_60713_(Blocks.f_50125_)) {
            level.m_7471_(pos, false);
        } else {
            uncover(level, pos, state);
        }
    }

    /**
     * Grows one layer of {@code state} if it can, capped at {@code cap} layers.
     */
    public static boolean grow(Level level, BlockPos pos, BlockState state, int cap) {
        int layers = layers(state);
        // Growth stops at whichever is lower: the cap or 8 layers.
        if (!growable(state) || layers >= Math.min(8, cap)) {
            return false;
        }
        if (state.m_61138_(SnowCover.SNOW) && !canHoldSnow(level, pos)) {
            return false;
        }
        BlockState next = withLayers(state, layers + 1);
        // Entities are pushed up out of the taller shape before the block changes, so they are not
        // left inside it.
        Block.m_49897_(state, next, level, pos);
        level.m_46597_(pos, next);
        return true;
    }

    /**
     * Whether {@code state} is a plant cover holding the lower half of {@code plant}.
     */
    public static boolean holdsLowerHalf(BlockGetter level, BlockPos pos, BlockState state, Block plant) {
        if (!(state.m_60734_() instanceof SnowyPlantBlock)) {
            return false;
        }
        BlockState inside = Snow.contained(level, pos, state);
        return inside.m_60713_(plant)
                && inside.m_61138_(DoublePlantBlock.f_52858_)
                && inside.m_61143_(DoublePlantBlock.f_52858_) == DoubleBlockHalf.LOWER;
    }

    /**
     * Removes a plant's held lower half from {@code pos}, leaving its snow behind as plain snow
     * layers.
     */
    public static void clearLowerHalf(Level level, BlockPos pos, Block plant, Player player) {
        BlockState state = level.m_8055_(pos);
        if (holdsLowerHalf(level, pos, state, plant)) {
            BlockState contained = contained(level, pos, state);
            // Flag 35 is the usual update flags plus 32, the flag that keeps neighbours from
            // dropping items. The break effect then uses the plant that was held.
            level.m_7731_(pos, withLayers(Blocks.f_50125_.m_49966_(), layers(state)), 35);
            level.m_5898_(player, 2001, pos, Block.m_49956_(contained));
        }
    }

    /**
     * Whether {@code pos} is really held by {@code held} - directly, or contained in a plant cover.
     */
    public static boolean holds(BlockGetter level, BlockPos pos, Block held) {
        BlockState state = level.m_8055_(pos);
        return state.m_60713_(held) || (state.m_60734_() instanceof SnowyPlantBlock
                && Snow.contained(level, pos, state).m_60713_(held));
    }

    /**
     * Whether a snow storm is on at {@code pos}: storms are enabled, the weather is on and the spot
     * is cold.
     */
    public static boolean stormingAt(Level level, BlockPos pos) {
        return SnowConfig.storms && level.m_46470_() && Snow.cold(level, pos);
    }

    /**
     * The weather tick: bright block light melts a layer, and deep snow may settle by one layer in
     * open daylight when it is cold and no storm is on. Returns true when a layer melted.
     */
    public static boolean randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Block light above 11 melts a layer on every random tick. The config checks only guard
        // settling.
        if (level.m_45517_(LightLayer.BLOCK, pos) > 11) {
            shrink(level, pos, state);
            return true;
        }
        if (!SnowConfig.enabled || !SnowConfig.settle || layers(state) <= 1
                || !(random.m_188500_() < SnowConfig.settleChance)) {
            return false;
        }
        BlockPos above = pos.m_7494_();
        // Settling needs daylight, open sky, cold air above and no storm. A pile of 1 layer never
        // settles away.
        if (level.m_46461_() && level.m_45527_(above) && cold(level, above) && !stormingAt(level, above)) {
            shrink(level, pos, state);
            return true;
        }
        return false;
    }

    // --- wearing someone else's block ---

    /**
     * Runs another block's behaviour for a covered plant. A block that throws is put back uncovered
     * and never covered again this session; a plant that changed into another plant is covered anew.
     */
    public static void delegate(Level level, BlockPos pos, BlockState snow, BlockState plant, Runnable action) {
        try {
            action.run();
        } catch (RuntimeException e) {
            if (BROKEN.add(plant.m_60734_())) {
                LOGGER.error("Snow cover gave up on {}: it failed while buried, so it will not be covered again this session",
                        plant.m_60734_(), e);
            }
            if (!level.f_46443_) {
                level.m_46597_(pos, plant);
            }
            return;
        }
        if (level.f_46443_) {
            return;
        }
        BlockState now = level.m_8055_(pos);
        if (now.m_60734_() != snow.m_60734_() && isPlant(now)) {
            // A plant that grew or changed during the action is covered again with the same snow
            // depth, so it stays buried.
            cover(level, pos, now, layers(snow), 3);
        }
    }

    // --- gravity ---

    public static void scheduleFall(BlockState state, Level level, BlockPos pos) {
        if (SnowConfig.enabled && SnowConfig.gravity
                && state.m_60713_(Blocks.f_50125_) && !level.f_46443_
                && FallingBlock.m_53241_(level.m_8055_(pos.m_7495_()))
                && pos.m_123342_() > level.m_141937_()) {
            // The 2-tick delay gives the fall a short pause before it runs, much like vanilla
            // falling blocks.
            level.m_186460_(pos, state.m_60734_(), 2);
        }
    }

    public static void fall(BlockState state, ServerLevel level, BlockPos pos) {
        if (!SnowConfig.enabled || !SnowConfig.gravity || !state.m_60713_(Blocks.f_50125_)
                || pos.m_123342_() <= level.m_141937_()) {
            return;
        }
        BlockPos below = pos.m_7495_();
        BlockState under = level.m_8055_(below);
        int layers = layers(state);
        // Snow merges into the pile below first. Covers with a SNOW property are not merged into.
        if (isSnow(under) && growable(under) && !under.m_61138_(SnowCover.SNOW)) {
            int room = 8 - layers(under);
            if (room <= 0) {
                return; // the snow below is full; stay put
            }
            // Example: 5 layers onto a 6-layer pile gives room 2, so 2 move down and 3 stay above.
            int moved = Math.min(room, layers);
            level.m_46597_(below, withLayers(under, layers(under) + moved));
            if (moved >= layers) {
                level.m_7471_(pos, false);
            } else {
                level.m_46597_(pos, withLayers(state, layers - moved));
            }
        } else if (FallingBlock.m_53241_(under)) {
            // The block goes now; the entity carries its layers down.
            level.m_7471_(pos, false);
            // The block is removed before the entity spawns, so the layers are never counted
            // twice.
            FallingSnow.spawn(level, pos, layers);
        }
    }

    /**
     * A falling pile coming to rest: deposits into whatever is at {@code pos}, spilling the overflow
     * into the block above.
     */
    public static void land(ServerLevel level, BlockPos pos, int layers) {
        int left = deposit(level, pos, layers);
        if (left > 0) {
            // Overflow only spills up one block; anything left after that is lost.
            left = deposit(level, pos.m_7494_(), left);
        }
        level.m_46796_(2001, pos,
                Block.m_49956_(Blocks.f_50125_.m_49966_()));
    }

    private static int deposit(ServerLevel level, BlockPos pos, int layers) {
        BlockState state = level.m_8055_(pos);
        if (isSnow(state) && growable(state) && !state.m_61138_(SnowCover.SNOW)) {
            int have = layers(state);
            // Example: 7 layers landing on 5 add 3 to make 8 and return 4.
            int add = Math.min(layers, 8 - have);
            if (add > 0) {
                BlockState next = withLayers(state, have + add);
                Block.m_49897_(state, next, level, pos);
                level.m_46597_(pos, next);
            }
            return layers - add;
        }
        if (coverable(level, pos, state)) {
            // Non-plant covers take the pile and drop any excess; plants hand back what is over 8.
            cover(level, pos, state, Math.min(8, layers), 3);
            // Only a plant passes on what exceeds eight layers.
            return isPlant(state) ? Math.max(0, layers - 8) : 0;
        }
        if ((state.m_60795_() || state.m_247087_()) && state.m_60819_().m_76178_() && canHoldSnow(level, pos)) {
            int placed = Math.min(8, layers);
            level.m_46597_(pos, withLayers(Blocks.f_50125_.m_49966_(), placed));
            return layers - placed;
        }
        BlockPos below = pos.m_7495_();
        BlockState under = level.m_8055_(below);
        // Air above a cover: the rest is dropped there so it does not float.
        if (state.m_60795_() && under.m_60734_() instanceof SnowCover) {
            return 0; // a cover below takes the rest
        }
        if (state.m_60795_() && coverable(level, below, under)) {
            // Air above a coverable block: it is covered with 1 layer and the rest of the pile is
            // dropped.
            cover(level, below, under, 1, 3);
            return 0;
        }
        return layers;
    }

    // --- water ---

    /**
     * Falling snow hitting a fluid: lava fizzes, and a water source block freezes to ice when enabled.
     */
    public static void hitFluid(ServerLevel level, BlockPos pos, FluidState fluid) {
        if (fluid.m_205070_(FluidTags.f_13132_)) {
            level.m_46796_(1501, pos, 0);
        } else if (SnowConfig.freezeWater && fluid.m_205070_(FluidTags.f_13131_) && fluid.m_76170_()
                && level.m_8055_(pos).m_60713_(Blocks.f_49990_)) {
            level.m_46597_(pos, Blocks.f_50126_.m_49966_());
        }
    }

    /**
     * Drag through deep (5+ layer) snow for entities that are barely moving vertically.
     */
    public static void slow(BlockState state, Entity entity) {
        if (!SnowConfig.enabled || !SnowConfig.deepSlow || entity.m_20161_()) {
            return;
        }
        // Drag only starts above 4 layers. Example: 8 layers scale horizontal speed by 1 - 0.04*4
        // = 0.84 each call.
        int deep = layers(state) - 4;
        if (deep > 0 && Math.abs(entity.m_20184_().f_82480_) < 0.1) {
            double scale = 1.0 - 0.04 * deep;
            entity.m_20256_(entity.m_20184_().m_82542_(scale, 1.0, scale));
        }
    }

    /**
     * Landing scale: a full snow block below the feet softens the landing most, otherwise each layer
     * at the feet softens it a little.
     */
    public static float landingScale(Level level, BlockPos feet) {
        BlockState below = level.m_8055_(feet.m_7495_());
        if (isSnow(below) && Snow.layers(below) >= 8) {
            return 0.2f;
        }
        int layers = layers(level.m_8055_(feet));
        // Example: 3 layers at the feet give 0.7. The full-block case below the feet comes first,
        // at 0.2.
        return layers > 0 ? 1.0f - 0.1f * layers : 1.0f;
    }

    /**
     * Clears snow a cover can no longer hold; a cover without snow and with something on top turns
     * back into the block it holds.
     */
    public static BlockState afterShape(BlockState state, LevelAccessor level, BlockPos pos) {
        if (!state.m_61138_(SnowCover.SNOW)) {
            return state;
        }
        // Snow the spot can no longer hold is set to 0 first, so the bare-and-blocked check below
        // also catches it.
        if (state.m_61143_(SnowCover.SNOW) > 0 && !canHoldSnow(level, pos)) {
            state = state.m_61124_(SnowCover.SNOW, 0);
        }
        if (state.m_61143_(SnowCover.SNOW) == 0 && !level.m_8055_(pos.m_7494_()).m_60795_()) {
            // A bare cover with something on top turns back into the block it holds, keeping any
            // changed properties.
            return copy(state, contained(level, pos, state));
        }
        return state;
    }

    /**
     * A water source flowing into a cover turns it back into the block it holds, waterlogged where
     * possible. Other fluids are refused; returns whether the fluid was taken.
     */
    public static boolean flood(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluid) {
        if (!fluid.m_205070_(FluidTags.f_13131_) || !fluid.m_76170_()) {
            return false;
        }
        // Only the server changes the block, but both sides report the fluid as taken.
        if (!level.m_5776_()) {
            BlockState inside = contained(level, pos, state);
            if (inside.m_61138_(BlockStateProperties.f_61362_)) {
                inside = inside.m_61124_(BlockStateProperties.f_61362_, true);
            }
            level.m_7731_(pos, inside, 3);
            // A fluid tick is scheduled so the new water starts to flow.
            level.m_186469_(pos, fluid.m_76152_(), fluid.m_76152_().m_6718_(level));
        }
        return true;
    }

    /**
     * Loot for a breaking cover: the drops of the block it holds.
     */
    public static List<ItemStack> containedDrops(LootParams.Builder builder) {
        BlockEntity entity = builder.m_287159_(LootContextParams.f_81462_);
        return entity instanceof SnowCoverEntity cover && !cover.contained().m_60795_()
                ? cover.contained().m_287290_(builder)
                : List.of();
    }

    /**
     * Break speed of the held block, or {@code fallback} when the cover holds nothing.
     */
    public static float destroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos, float fallback) {
        BlockState inside = contained(level, pos, state);
        return inside.m_60795_() ? fallback : inside.m_60625_(player, level, pos);
    }

    /**
     * Where new snow should go beside {@code pos}: the lowest-layered loaded neighbouring pile that
     * can grow, or {@code pos} itself.
     */
    public static BlockPos lowest(Level level, BlockPos pos, BlockState state) {
        BlockPos best = pos;
        int least = layers(state);
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos next = pos.m_121945_(direction);
            // Unloaded neighbours are skipped so that choosing a spot never loads a chunk. A tie
            // keeps the first pile found, or pos itself.
            if (!level.m_46749_(next)) {
                continue;
            }
            BlockState other = level.m_8055_(next);
            if (isSnow(other) && growable(other) && layers(other) < least) {
                best = next;
                least = layers(other);
            }
        }
        return best;
    }
}
