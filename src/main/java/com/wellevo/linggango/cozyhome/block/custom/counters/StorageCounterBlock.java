/*
 * Block for a counter that keeps a StorageCounterBlockEntity at its position and has FACING and
 * OPEN state properties. Placement sets FACING from the placement context. That value picks one of
 * four prebuilt shapes and is remapped on rotation and mirroring. Interaction on the non-f_46443_
 * branch, replacement, the RandomSource callback and the int value from m_6782_ all fetch the
 * block entity at pos first. Each of them acts on the entity only when it is a
 * StorageCounterBlockEntity.
 */
package com.wellevo.linggango.cozyhome.block.custom.counters;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.monster.piglin.PiglinAi;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings("deprecation")
public class StorageCounterBlock extends BaseEntityBlock implements EntityBlock {

    /**
     * The default state starts with FACING NORTH and OPEN false. Placement later replaces FACING
     * only.
     */
    public StorageCounterBlock(BlockBehaviour.Properties settings) {
        super(settings);
        this.m_49959_(this.m_49965_().m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(OPEN, false));
    }


    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty OPEN = BlockStateProperties.f_61446_;

    public boolean m_7278_(BlockState state) {
        return true;
    }

    /**
     * The int comes from the block entity at pos, passed through AbstractContainerMenu.m_38918_.
     */
    public int m_6782_(BlockState state, Level world, BlockPos pos) {
        return AbstractContainerMenu.m_38918_(world.m_7702_(pos));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // When f_46443_ is set, the method returns SUCCESS at once without touching the block
        // entity or the player. Otherwise it returns CONSUME whether or not a
        // StorageCounterBlockEntity was found.
        if (world.f_46443_) {
            return InteractionResult.SUCCESS;
        } else {
            BlockEntity blockentity = world.m_7702_(pos);
            // Only a StorageCounterBlockEntity is handed to the player, followed by the stat and
            // the PiglinAi call. Any other entity, or none, is ignored.
            if (blockentity instanceof StorageCounterBlockEntity) {
                player.m_5893_((StorageCounterBlockEntity)blockentity);
                player.m_36220_(Stats.f_12971_);
                PiglinAi.m_34873_(player, true);
            }
            return InteractionResult.CONSUME;
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // This work runs only when the block itself changes. A change that keeps this block, such
        // as FACING going from NORTH to EAST, leaves the contents in place and also skips super.
        if (state.m_60734_() != newState.m_60734_()) {
            BlockEntity blockentity = level.m_7702_(pos);
            if (blockentity instanceof StorageCounterBlockEntity storageCounterBlockEntity) {
                // The contents go to Containers before super runs, while the entity can still be
                // fetched at pos.
                Containers.m_19002_(level, pos, storageCounterBlockEntity);
                level.m_46717_(pos, this);
            }

            super.m_6810_(state, level, pos, newState, movedByPiston);
        }
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_());
    }

    /**
     * Slab covering the whole 16 by 16 footprint from height 12 to 16.
     */
    public static final VoxelShape COUNTER_TOP = Block.m_49796_(0.0, 12.0, 0.0, 16.0, 16.0, 16.0);

    /**
     * Each body fills height 0 to 12 and stops 2 units short on the side opposite its name. NORTH
     * ends at z 14, SOUTH starts at z 2, EAST starts at x 2 and WEST ends at x 14.
     */
    public static final VoxelShape NORTH_STRAIGHT = Shapes.m_83110_(COUNTER_TOP, Block.m_49796_(0.0,0.0,0.0,16.0,12.0,14.0));
    public static final VoxelShape EAST_STRAIGHT = Shapes.m_83110_(COUNTER_TOP, Block.m_49796_(2.0,0.0,0.0,16.0,12.0,16.0));
    public static final VoxelShape SOUTH_STRAIGHT = Shapes.m_83110_(COUNTER_TOP, Block.m_49796_(0.0,0.0,2.0,16.0,12.0,16.0));
    public static final VoxelShape WEST_STRAIGHT = Shapes.m_83110_(COUNTER_TOP, Block.m_49796_(0.0,0.0,0.0,14.0,12.0,16.0));

    /**
     * Only the four horizontal FACING values have a shape. UP or DOWN reaches the default branch
     * and throws.
     */
    private VoxelShape getShape(BlockState state){
        Direction direction = state.m_61143_(FACING);
        return switch (direction) {
            case NORTH -> NORTH_STRAIGHT;
            case SOUTH -> SOUTH_STRAIGHT;
            case WEST -> WEST_STRAIGHT;
            case EAST -> EAST_STRAIGHT;
            default -> throw new IllegalStateException("Unexpected value: " + FACING);
        };
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new StorageCounterBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * The same facing-based shape is returned whatever the level, position or context.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.getShape(state);
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        return super.m_7753_(state, level, pos);
    }

    @Override
    public boolean m_7923_(BlockState state) {
        return true;
    }

    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return super.m_7749_(state, level, pos);
    }


    /**
     * Each call is passed to the block entity's tick. Nothing happens if the entity at pos is
     * missing or of another type.
     */
    @Override
    public void m_213897_(BlockState state, ServerLevel world, BlockPos pos, RandomSource random) {
        BlockEntity blockEntity = world.m_7702_(pos);
        if(blockEntity instanceof StorageCounterBlockEntity counter){
            counter.tick();
        }

    }

    /**
     * Both properties must be registered here, because the constructor and placement set them on
     * states.
     */
    @Override
    public void m_7926_(StateDefinition.Builder<Block, BlockState> pBuilder) {pBuilder.m_61104_(FACING, OPEN);}

    /**
     * Rotation changes FACING only, so OPEN keeps its value.
     */
    @Override
    public BlockState m_6843_(BlockState pState, Rotation pRotation) {
        return pState.m_61124_(FACING, pRotation.m_55954_(pState.m_61143_(FACING)));
    }

    /**
     * The mirror is turned into a rotation based on the current FACING, and that rotation is
     * applied to the whole state.
     */
    @Override
    public BlockState m_6943_(BlockState pState, Mirror pMirror) {return pState.m_60717_(pMirror.m_54846_(pState.m_61143_(FACING)));}
}
