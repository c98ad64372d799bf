/*
 * Defines the placeable trash can: a horizontally facing block that tracks whether it is open and
 * whether it holds water, with one instance per TrashKind. Its collision shape keeps the lid and
 * the handle, turned to the facing axis, while its outline shape shrinks to the lower body when
 * the can is open. On the server, using the block opens the can's menu and asks the block entity
 * to check its open state. Breaking the block scatters the slot contents. Ticking runs only on the
 * server and is delegated to TrashCanBlockEntity.serverTick.
 */
package com.wellevo.linggango.linggango_tweaks.trash;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.jspecify.annotations.Nullable;

/** A waterloggable trash can block. */
@SuppressWarnings("deprecation")
public class TrashCanBlock extends BaseEntityBlock implements SimpleWaterloggedBlock {
  /**
   * These three properties are the only ones in the state definition; every state of the block
   * carries all three.
   */
  public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
  public static final BooleanProperty OPEN = BlockStateProperties.f_61446_;
  public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

  /* Outline and collision shapes. The collision shape always has the lid; the outline shape
  drops down to the lower body while the can is open. */
  // --- Lower body, also the outline while open ---
  private static final VoxelShape SHAPE_OPEN = Block.m_49796_(1.5, 0.0, 1.5, 14.5, 11.5, 14.5);

  // --- Body with the lid ---
  private static final VoxelShape BODY =
      Shapes.m_83110_(
          SHAPE_OPEN,
          Block.m_49796_(1.0, 11.5, 1.0, 15.0, 14.0, 15.0));

  // --- Body with the lid handle, one per facing axis ---
  private static final VoxelShape SHAPE_Z =
      Shapes.m_83110_(
          BODY,
          Block.m_49796_(6.0, 14.0, 7.5, 10.0, 16.0, 8.5));

  /**
   * This is the Z handle with its x and z extents swapped: 4 pixels long along z and 1 along x.
   * The shape methods pick it for any facing whose axis is not Z.
   */
  private static final VoxelShape SHAPE_X =
      Shapes.m_83110_(
          BODY,
          Block.m_49796_(7.5, 14.0, 6.0, 8.5, 16.0, 10.0));

  /** Outline shape: only the lower body while open, otherwise the closed can for the facing. */
  public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
    // An open can's outline ends at 11.5 pixels high, while the collision shape from the collision
    // method still reaches 16 with the lid and handle. So what can be clicked and what blocks
    // movement differ while the can is open.
    if (state.m_61143_(OPEN)) return SHAPE_OPEN;
    return state.m_61143_(FACING).m_122434_() == Direction.Axis.Z ? SHAPE_Z : SHAPE_X;
  }

  /**
   * The kind picks the tooltip translation key; the constructor picks the map colour from its
   * parameter, not from this field.
   */
  public final TrashKind kind;

  public TrashCanBlock(TrashKind kind) {
    super(
        BlockBehaviour.Properties.m_284310_()
            /* -- Colour -- */
            // The ultimate can has its own map colour.
            .m_284180_(kind == TrashKind.ULTIMATE ? MapColor.f_283927_ : MapColor.f_283906_)

            /* -- Sound, hardness -- */
            .m_60918_(SoundType.f_56743_)
            // Hardness/Resistance
            .m_60913_(2.0F, 6.0F)

            /* -- Drops -- */
            // Needs the correct tool to drop.
            .m_60999_()

            /* -- Structure -- */
            // Not a full cube, so it doesn't occlude neighbours.
            .m_60955_());
    // Everything that reads kind later relies on this assignment staying in the constructor.
    this.kind = kind;

    // The default state faces north, is closed and is dry. Placement overrides the facing and
    // waterlogging but leaves OPEN false.
    m_49959_(this.f_49792_.m_61090_()
        .m_61124_(FACING, Direction.NORTH)
        .m_61124_(OPEN, false)
        .m_61124_(WATERLOGGED, false));
  }

  @Override
  protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    // All three properties must be declared here; setting a property the state definition doesn't
    // have throws, so the constructor's default state would fail without them.
    builder.m_61104_(FACING, OPEN, WATERLOGGED);
  }

  @Override
  public @Nullable BlockState m_5573_(BlockPlaceContext ctx) {
    // Only an exact match on the fluid type at the target position counts. A can placed into that
    // fluid starts waterlogged; anywhere else it starts dry.
    boolean submerged = ctx.m_43725_().m_6425_(ctx.m_8083_()).m_76152_() == Fluids.f_76193_;
    // The facing comes from the placement context's horizontal direction, passed through
    // m_122424_.
    return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_()).m_61124_(WATERLOGGED, submerged);
  }

  public VoxelShape m_5939_(
      BlockState state, BlockGetter world, BlockPos pos, CollisionContext ctx) {
    // The collision shape ignores OPEN and depends only on the facing axis. North and south use
    // SHAPE_Z; east and west use SHAPE_X.
    Direction.Axis axis = state.m_61143_(FACING).m_122434_();
    return axis == Direction.Axis.Z ? SHAPE_Z : SHAPE_X;
  }

  public RenderShape m_7514_(BlockState state) {
    return RenderShape.MODEL;
  }

  public BlockState m_6843_(BlockState state, Rotation rotation) {
    // Rotation maps only FACING; OPEN and WATERLOGGED carry over unchanged.
    return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
  }

  public BlockState m_6943_(BlockState state, Mirror mirror) {
    // Mirroring reuses the rotation logic, passing the rotation that the mirror gives for the
    // current facing.
    return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
  }

  @Override
  public FluidState m_5888_(BlockState state) {
    // A waterlogged can reports the same fluid that placement checks for, so the two stay
    // consistent.
    return state.m_61143_(WATERLOGGED)
        ? Fluids.f_76193_.m_76068_(false)
        : super.m_5888_(state);
  }

  @Override
  public BlockState m_7417_(
      BlockState state,
      Direction facing,
      BlockState neighborState,
      LevelAccessor world,
      BlockPos pos,
      BlockPos neighborPos) {
    // While waterlogged, any neighbour change schedules a tick for that fluid at this position,
    // using the fluid's own delay, so the water keeps updating around the can.
    if (state.m_61143_(WATERLOGGED)) {
      world.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
    }
    return super.m_7417_(state, facing, neighborState, world, pos, neighborPos);
  }

  public boolean m_7357_(
      BlockState state, BlockGetter world, BlockPos pos, PathComputationType type) {
    // Returns false for every path computation type, so pathfinding never treats the can's space
    // as passable.
    return false;
  }

  @Override
  public InteractionResult m_6227_(
      BlockState state,
      Level level,
      BlockPos pos,
      Player player,
      InteractionHand hand,
      BlockHitResult hit) {
    // The client only reports success; the menu is opened by the server.
    if (level.f_46443_) {
      return InteractionResult.SUCCESS;
    }
    // Nothing opens unless the player is a ServerPlayer and the block entity here is a
    // TrashCanBlockEntity; the interaction is still consumed either way.
    if (player instanceof ServerPlayer serverPlayer
        && level.m_7702_(pos) instanceof TrashCanBlockEntity be) {
      // The block position is written into the open packet so the client-side menu built by
      // TrashCanMenu::new can find the same can.
      NetworkHooks.openScreen(serverPlayer, be, buf -> buf.m_130064_(pos));
      be.requestOpenCheck();
    }
    return InteractionResult.CONSUME;
  }

  /** Drops the slot contents only when the block is actually replaced, not on a state change. */
  @Override
  public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
    if (!state.m_60713_(newState.m_60734_())
        && level.m_7702_(pos) instanceof TrashCanBlockEntity be) {
      // drainSlots hands over the stored stacks, which are scattered at the block's position.
      Containers.m_19002_(level, pos, be.drainSlots());
    }
    // The super call comes last because it removes the block entity when the block changes.
    // Draining first keeps the slot contents reachable.
    super.m_6810_(state, level, pos, newState, isMoving);
  }

  public BlockEntity m_142194_(BlockPos pos, BlockState state) {
    // Every placed can gets its own TrashCanBlockEntity, all of the one shared Trash.BLOCK_ENTITY
    // type.
    return new TrashCanBlockEntity(pos, state);
  }

  public <T extends BlockEntity> @Nullable BlockEntityTicker<T> m_142354_(
      Level level, BlockState state, BlockEntityType<T> type) {
    // Clients get no ticker. On the server, m_152132_ yields a ticker only when the requested type
    // is Trash.BLOCK_ENTITY, and null for any other type.
    return level.f_46443_
        ? null
        : m_152132_(
            type,
            Trash.BLOCK_ENTITY.get(),
            (lvl, pos, st, be) -> TrashCanBlockEntity.serverTick(lvl, pos, st, be));
  }

  /** Adds this kind's info line, in gray. */
  @Override
  public void m_5871_(
      ItemStack stack, @Nullable BlockGetter world, List<Component> tooltip, TooltipFlag flag) {
    // The key is built from kind.id(), so each TrashKind needs a matching
    // block.linggango_tweaks.<id>.info translation entry.
    tooltip.add(
        Component.m_237115_("block.linggango_tweaks." + kind.id() + ".info")
            .m_130940_(ChatFormatting.GRAY));
  }
}
