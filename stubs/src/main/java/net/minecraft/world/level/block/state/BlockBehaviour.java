// Stand-in for net.minecraft.world.level.block.state.BlockBehaviour: only what this project calls.
package net.minecraft.world.level.block.state;

import java.util.List;

import com.google.common.collect.ImmutableMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Most hooks return a fixed value or do nothing. The properties builder keeps only the two
 * strengths, f_60892_ and light emission, and BlockStateBase forwards its calls to the owning
 * block.
 */
public abstract class BlockBehaviour {
    /** neighborChanged */
    public void m_6861_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos,
                        net.minecraft.world.level.block.Block block, net.minecraft.core.BlockPos fromPos, boolean isMoving) {
    }
    /** entityInside */
    public void m_7892_(BlockState state, Level level, BlockPos pos, net.minecraft.world.entity.Entity entity) {
    }
    /** onPlace */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }
    /** randomTick, plain name */
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        m_213898_(state, level, pos, random);
    }
    protected final BlockBehaviour.Properties f_60439_;

    public BlockBehaviour(BlockBehaviour.Properties properties) {
        this.f_60439_ = properties;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_5940_(state, level, pos, context);
    }

    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        return m_5940_(state, level, pos, null);
    }

    public boolean m_7923_(BlockState state) {
        return false;
    }

    public FluidState m_5888_(BlockState state) {
        return net.minecraft.world.level.material.Fluids.f_76191_.m_76145_();
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state;
    }

    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state;
    }

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    public boolean m_7278_(BlockState state) {
        return false;
    }

    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        return 0;
    }

    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        return 0;
    }

    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    public interface StateArgumentPredicate<A> {
        boolean m_61030_(BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, A value);
    }

    public static class Properties {
        public float f_60888_;
        public float f_60889_;
        public boolean f_60892_ = true;
        /** lightEmission: the light a state of the block gives */
        public java.util.function.ToIntFunction<BlockState> lightEmission = state -> 0;

        /** randomTicks */
        public BlockBehaviour.Properties m_60977_() {
            // Records nothing, so states never report random ticking; Minecraft sets the block's
            // random-tick flag.
            return this;
        }

        /** air */
        public BlockBehaviour.Properties m_60996_() {
            // Records nothing; m_60795_ decides air by block identity alone, unlike Minecraft,
            // where this sets the air flag.
            return this;
        }

        /** randomTicks, plain name */
        public BlockBehaviour.Properties randomTicks() {
            return m_60977_();
        }

        /** noCollission-like replaceable flag */
        public BlockBehaviour.Properties m_60988_() {
            return this;
        }

        /** replaceable */
        public BlockBehaviour.Properties m_278788_() {
            // Records nothing; m_247087_ still counts only air as replaceable, unlike Minecraft,
            // where this flag makes the block replaceable.
            return this;
        }

        /** pushReaction */
        public BlockBehaviour.Properties m_278166_(net.minecraft.world.level.material.PushReaction reaction) {
            // The reaction is dropped here; Minecraft stores it for pistons.
            return this;
        }

        /** isRedstoneConductor */
        public BlockBehaviour.Properties m_60924_(BlockBehaviour.StatePredicate predicate) {
            // The predicate is ignored; Minecraft uses it to decide redstone conduction.
            return this;
        }

        /** liquid */
        public BlockBehaviour.Properties m_246721_() {
            return this;
        }

        public static BlockBehaviour.Properties m_284310_() {
            return new BlockBehaviour.Properties();
        }

        public static BlockBehaviour.Properties m_60926_(BlockBehaviour block) {
            // Copies only the two strengths, f_60892_ and light emission, while Minecraft's copy
            // carries every setting.
            BlockBehaviour.Properties p = new BlockBehaviour.Properties();
            p.f_60888_ = block.f_60439_.f_60888_;
            p.f_60889_ = block.f_60439_.f_60889_;
            p.f_60892_ = block.f_60439_.f_60892_;
            p.lightEmission = block.f_60439_.lightEmission;
            return p;
        }

        public BlockBehaviour.Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        public BlockBehaviour.Properties m_60913_(float destroyTime, float explosionResistance) {
            this.f_60888_ = destroyTime;
            this.f_60889_ = explosionResistance;
            return this;
        }

        public BlockBehaviour.Properties m_60918_(net.minecraft.world.level.block.SoundType soundType) {
            return this;
        }

        public BlockBehaviour.Properties m_60953_(java.util.function.ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        public BlockBehaviour.Properties m_284180_(net.minecraft.world.level.material.MapColor mapColor) {
            return this;
        }

        public BlockBehaviour.Properties m_60999_() {
            return this;
        }

        public BlockBehaviour.Properties m_60922_(BlockBehaviour.StateArgumentPredicate<net.minecraft.world.entity.EntityType<?>> isValidSpawn) {
            return this;
        }

        public BlockBehaviour.Properties m_280658_(net.minecraft.world.level.block.state.properties.NoteBlockInstrument instrument) {
            return this;
        }

        public BlockBehaviour.Properties m_60956_(float speedFactor) {
            return this;
        }

        public BlockBehaviour.Properties m_280170_() {
            return this;
        }

        public BlockBehaviour.Properties m_60910_() {
            return this;
        }

        public BlockBehaviour.Properties m_222994_() {
            return this;
        }

        public BlockBehaviour.Properties m_60966_() {
            return this;
        }

        public BlockBehaviour.Properties m_60955_() {
            this.f_60892_ = false;
            return this;
        }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        public net.minecraft.world.MenuProvider m_60750_(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos) {
            return null;
        }

        public float m_60800_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) { return 1.0F; }
        public boolean m_60783_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.core.Direction face) {
            // Every face of every state, air included, counts as sturdy here; Minecraft tests the
            // face against the block's shape.
            return true;
        }

        /** is(TagKey): the tags bound to the block's holder. */
        public boolean m_204336_(net.minecraft.tags.TagKey<Block> tag) {
            return f_61112_.m_204297_().m_203656_(tag);
        }

        public boolean m_60834_() {
            return false;
        }

        protected BlockStateBase(Block owner, ImmutableMap<Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        protected BlockState m_7160_() {
            return (BlockState) this;
        }

        public boolean m_60795_() {
            // Only Blocks.f_50016_ counts as air here; Minecraft reads the air flag set in the
            // block's properties.
            return f_61112_ == net.minecraft.world.level.block.Blocks.f_50016_;
        }

        public boolean m_60629_(net.minecraft.world.item.context.BlockPlaceContext context) {
            return m_60795_();
        }

        public boolean m_280296_() {
            return !m_60795_();
        }

        public boolean m_245147_() {
            return true;
        }

        public Block m_60734_() {
            return f_61112_;
        }

        public boolean m_60713_(Block block) {
            return f_61112_ == block;
        }

        public FluidState m_60819_() {
            return f_61112_.m_5888_(m_7160_());
        }

        public boolean m_60710_(LevelReader level, BlockPos pos) {
            return f_61112_.m_7898_(m_7160_(), level, pos);
        }

        public RenderShape m_60799_() {
            return f_61112_.m_7514_(m_7160_());
        }

        public BlockState m_60717_(Rotation rotation) {
            return f_61112_.m_6843_(m_7160_(), rotation);
        }

        public BlockState m_60728_(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
            return f_61112_.m_7417_(m_7160_(), direction, neighborState, level, pos, neighborPos);
        }

        public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return f_61112_.m_6227_(m_7160_(), level, hit == null ? null : hit.m_82425_(), player, hand, hit);
        }

        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
            return f_61112_.m_5940_(m_7160_(), level, pos, null);
        }
    }

    /** getDestroyProgress */
    public float m_5880_(BlockState state, net.minecraft.world.entity.player.Player player, BlockGetter level, BlockPos pos) {
        // Always 1.0F, whatever the player holds; Minecraft derives it from hardness and the
        // player's tool.
        return 1.0F;
    }
    /** getDrops */
    public java.util.List<net.minecraft.world.item.ItemStack> m_49635_(BlockState state, net.minecraft.world.level.storage.loot.LootParams.Builder builder) {
        // Always an empty list; Minecraft rolls the block's loot table.
        return new java.util.ArrayList<>();
    }

    /** skipRendering */
    public boolean m_6104_(BlockState state, BlockState neighbour, Direction direction) {
        return false;
    }

    @FunctionalInterface
    public interface StatePredicate {
        boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos);
    }

    /** isPathfindable */
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, net.minecraft.world.level.pathfinder.PathComputationType type) {
        // Always false; Minecraft answers from the block's shape or fluid, depending on the path
        // type.
        return false;
    }
    /** canBeReplaced(state, fluid) */
    public boolean m_5946_(BlockState state, net.minecraft.world.level.material.Fluid fluid) {
        return state.m_247087_();
    }
    /** tick */
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }
}
