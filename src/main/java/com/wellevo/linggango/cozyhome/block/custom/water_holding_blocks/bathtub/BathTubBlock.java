/*
 * Runs a two-block bathtub. Placing it writes a BACK half and then a FRONT half one step along the
 * facing, and a shape update turns a half into air once its partner is gone. Both halves share one
 * liquid value: the per-block ticker's shared tick adds or removes liquid through the
 * WaterHoldingBlock methods, and setContents writes that value into each half. Using the tub tries
 * the tap toggle first, then soap, then climbing in on a new seat entity. Placement, removal,
 * pulling and filling all find the other half through getPartnerDirection.
 */
package com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.bathtub;

import com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.AbstractWaterHoldingBlockEntity;
import com.wellevo.linggango.cozyhome.block.util.ModLiquidCompat;
import com.wellevo.linggango.cozyhome.block.util.ModProperties;
import com.wellevo.linggango.cozyhome.block.util.enums.ContainsBlock;
import com.wellevo.linggango.cozyhome.block.util.enums.DoubleLongPart;
import com.wellevo.linggango.cozyhome.block.util.interfaces.SeatBlock;
import com.wellevo.linggango.cozyhome.block.util.interfaces.WaterHoldingBlock;
import com.wellevo.linggango.cozyhome.entity.ModEntities;
import com.wellevo.linggango.cozyhome.entity.custom.SeatEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A two-block bathtub: BACK where it was placed, FRONT one block along the facing. Each half holds
 * the same liquid. TRIGGERED turns the tap on (a sneaking player toggles it), so, unlike other
 * seats, bathing does not use TRIGGERED as the occupied flag.
 */
public class BathTubBlock extends BaseEntityBlock implements SeatBlock, WaterHoldingBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final EnumProperty<DoubleLongPart> PART = ModProperties.DOUBLE_LONG_PART;
    public static final EnumProperty<ContainsBlock> CONTAINS = ModProperties.CONTAINS;
    public static final BooleanProperty TRIGGERED = BlockStateProperties.f_61360_;
    /**
     * Collision shape covers the whole block footprint but only 10/16 of its height, for both
     * halves alike.
     */
    private static final VoxelShape SHAPE = m_49796_(0, 0, 0, 16, 10, 16);

    public BathTubBlock(BlockBehaviour.Properties settings) {
        super(settings);
        // Default is a north-facing, empty BACK half with the tap off; placement only replaces
        // FACING and PART.
        this.m_49959_(this.m_49965_().m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(PART, DoubleLongPart.BACK)
                .m_61124_(CONTAINS, ContainsBlock.NONE)
                .m_61124_(TRIGGERED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, PART, CONTAINS, TRIGGERED);
    }

    /**
     * The direction from this half to the other one.
     */
    public static Direction getPartnerDirection(BlockState state) {
        Direction facing = state.m_61143_(FACING);
        // Example: with FACING NORTH this gives NORTH for the BACK half and SOUTH for the FRONT
        // half, so each half points at the other.
        return state.m_61143_(PART) == DoubleLongPart.BACK ? facing : facing.m_122424_();
    }

    /**
     * Placed along the player's look; refused when the block in front cannot be replaced.
     */
    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        Direction facing = ctx.m_8125_();
        BlockPos front = ctx.m_8083_().m_121945_(facing);
        // The FRONT half will be written to this spot after placement, so the whole placement is
        // refused with null instead of overwriting a block that cannot be replaced.
        if (!ctx.m_43725_().m_8055_(front).m_60629_(ctx)) {
            return null;
        }
        return this.m_49966_().m_61124_(FACING, facing).m_61124_(PART, DoubleLongPart.BACK);
    }

    @Override
    public void m_6402_(Level world, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // The parent's placement handling runs first. The FRONT half then goes one step toward the
        // partner side, which for the BACK half is the facing, using flag 3 so that neighbours and
        // clients are updated.
        super.m_6402_(world, pos, state, placer, stack);
        world.m_7731_(pos.m_121945_(getPartnerDirection(state)), state.m_61124_(PART, DoubleLongPart.FRONT), 3);
    }

    /**
     * A half whose partner is gone becomes air, so breaking either half removes the whole tub.
     */
    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor world, BlockPos pos, BlockPos neighborPos) {
        // Only updates from the partner's side matter. The half survives only while that neighbour
        // is this block with the other PART; air, another block or a tub half of the same PART
        // turns it to air. For example, breaking FRONT makes BACK vanish on the update that
        // follows.
        if (direction == getPartnerDirection(state)
                && !(neighborState.m_60713_(this) && neighborState.m_61143_(PART) != state.m_61143_(PART))) {
            return Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, world, pos, neighborPos);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BathTubBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> m_142354_(Level world, BlockState state, BlockEntityType<T> type) {
        // The ticker is returned for every world and type. The instanceof check skips any block
        // entity that is not water-holding, and all pouring and timing happen in the shared tick.
        return (tickWorld, tickPos, tickState, blockEntity) -> {
            if (blockEntity instanceof AbstractWaterHoldingBlockEntity waterHolding) {
                AbstractWaterHoldingBlockEntity.tick(tickWorld, tickPos, tickState, waterHolding);
            }
        };
    }

    /**
     * A sneaking player turns the tap on or off, soap goes into a water-filled tub, and any other
     * use climbs in.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Toggling is checked first; any result other than PASS means the tap was handled, and the
        // use ends there.
        InteractionResult toggled = WaterHoldingBlock.toggleSwitch(state, world, pos, player);
        if (toggled != InteractionResult.PASS) {
            return toggled;
        }
        // Soap is checked against the held item and the current liquid; on success the use ends
        // before any seat is made.
        if (WaterHoldingBlock.trySoup(player.m_21120_(hand).m_41720_(), world, pos, player, hand, state.m_61143_(CONTAINS))) {
            return InteractionResult.SUCCESS;
        }
        return climbIn(state, world, pos, player);
    }

    /**
     * Like SeatBlock.sitDown, but without the occupied flag, which here is the tap.
     */
    private InteractionResult climbIn(BlockState state, Level world, BlockPos pos, Player player) {
        // The client only reports SUCCESS; the seat entity is created and mounted on the server
        // alone.
        if (world.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        SeatEntity seat = new SeatEntity(ModEntities.SEAT_ENTITY, world);
        // The seat goes to the centre of the block at floor level, turned along FACING with a
        // level pitch.
        seat.m_6034_(pos.m_123341_() + 0.5F, pos.m_123342_(), pos.m_123343_() + 0.5F);
        seat.m_146922_(getSeatRotation(state, world, pos));
        seat.m_146926_(0.0F);
        // If the world does not accept the seat, nothing is mounted and the use passes.
        if (!world.m_7967_(seat)) {
            return InteractionResult.PASS;
        }
        // A seat the player could not mount is discarded, so no empty seat entity is left behind.
        if (!player.m_20329_(seat)) {
            seat.m_142687_(Entity.RemovalReason.DISCARDED);
            return InteractionResult.PASS;
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * The bather faces the FRONT end.
     */
    @Override
    public float getSeatRotation(BlockState state, Level world, BlockPos pos) {
        // Example: FACING NORTH gives a yaw of 180, SOUTH gives 0.
        return state.m_61143_(FACING).m_122435_();
    }

    @Override
    public float getSeatHeight(BlockState state) {
        return 0.3F;
    }

    @Override
    public float getLiquidLevelHeight(BlockState state) {
        // 9/16 of a block, just under the 10/16 top of SHAPE.
        return 0.5625F;
    }

    /**
     * Each half pulls from below and from its far end, away from the other half.
     */
    @Override
    public List<Direction> getDirectionsToPull(BlockState state) {
        // Example: a BACK half facing NORTH pulls from DOWN and SOUTH, and its FRONT half from
        // DOWN and NORTH, so neither half pulls from the block the other occupies.
        return List.of(Direction.DOWN, getPartnerDirection(state).m_122424_());
    }

    @Override
    public List<BlockPos> getPositionsToPull(BlockState state, Level world, BlockPos pos) {
        // Each direction becomes the neighbouring position in the same order: the block below
        // first, then the far end.
        return getDirectionsToPull(state).stream().map(pos::m_121945_).toList();
    }

    @Override
    public boolean isFull(BlockState state) {
        // Any liquid counts as full; there are no partial fill levels.
        return state.m_61143_(CONTAINS) != ContainsBlock.NONE;
    }

    @Override
    public void addLiquid(BlockState state, Level level, BlockPos pos, BlockState sourceState, BlockPos sourcePos) {
        // The source block is only read and never changed. A state that is not a known liquid maps
        // to NONE, which leaves both halves empty.
        setContents(state, level, pos, ModLiquidCompat.getLiquidFromSource(sourceState));
    }

    @Override
    public void removeLiquid(BlockState state, Level level, BlockPos pos) {
        setContents(state, level, pos, ContainsBlock.NONE);
    }

    /**
     * Both halves always hold the same liquid.
     */
    private void setContents(BlockState state, Level level, BlockPos pos, ContainsBlock contents) {
        // This half is written first. The partner gets the same liquid only if it is still a tub,
        // and because its PART is unchanged, the shape update it sends back here keeps this half
        // in place.
        level.m_7731_(pos, state.m_61124_(CONTAINS, contents), 3);
        BlockPos partnerPos = pos.m_121945_(getPartnerDirection(state));
        BlockState partner = level.m_8055_(partnerPos);
        if (partner.m_60713_(this)) {
            level.m_7731_(partnerPos, partner.m_61124_(CONTAINS, contents), 3);
        }
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only FACING turns. PART stays the same, so after rotation the two halves still point at
        // each other.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }
}
