/*
 * Defines the station block, which has a facing and a CONNECTED flag that its block entity keeps
 * in step with the network link. Placing it copies the wireless link from the item's NBT into the
 * new block entity. Using it opens the block entity's menu on the server. Only the server gets a
 * ticker, and that ticker drives the block entity's polling. Its outline is one of four fixed
 * boxes chosen by facing, lifted slightly when shouldRaise holds. The tooltip reads the same link
 * to show a linked or unlinked line.
 */
package com.wellevo.linggango.linggango_tweaks.kitchen.ae2;

import com.wellevo.linggango.linggango_tweaks.kitchen.KitchenConnectors;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class StationBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /** True while the station is online: linked to a live AE2 wireless access point. */
    public static final BooleanProperty CONNECTED = BooleanProperty.m_61465_("connected");

    /** Upward shift of the shape when {@link #shouldRaise} holds. */
    private static final double RAISE = 0.0625;

    /**
     * One outline box per facing. NORTH and SOUTH mirror each other along z (6 to 13 versus 3 to
     * 10), and EAST and WEST mirror each other along x. Each box starts at -1.
     */
    private static final VoxelShape NORTH = Block.m_49796_(3, -1, 6, 13, 7.5, 13);
    private static final VoxelShape SOUTH = Block.m_49796_(3, -1, 3, 13, 7.5, 10);
    private static final VoxelShape EAST = Block.m_49796_(3, -1, 3, 10, 7.5, 13);
    private static final VoxelShape WEST = Block.m_49796_(6, -1, 3, 13, 7.5, 13);

    public StationBlock() {
        super(Properties.m_284310_()
            .m_284180_(MapColor.f_283906_)
            .m_60918_(SoundType.f_56743_)
            .m_60978_(2.5F)
            .m_60955_());

        // Default state is facing north and not connected, so a new station stays offline until
        // its block entity's poll sets CONNECTED.
        m_49959_(this.m_49965_().m_61090_()
            .m_61124_(FACING, Direction.NORTH)
            .m_61124_(CONNECTED, false));
    }

    /**
     * True when the block below has a sturdy top face, or is a kitchen block
     * whose registry path is {@code cooking_table}.
     */
    public static boolean shouldRaise(BlockGetter level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        BlockState state = level.m_8055_(below);

        // A sturdy top face is checked first and short-circuits the registry lookup.
        if (state.m_60783_(level, below, Direction.UP)) {
            return true;
        }

        // The key is null-checked before use, and only its path is compared, so a kitchen block
        // with the path cooking_table in any namespace raises the station.
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        return key != null && KitchenConnectors.isKitchenBlock(state.m_60734_())
            && "cooking_table".equals(key.m_135815_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, CONNECTED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // CONNECTED keeps its default of false here; only the block entity changes it.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_()); // face the player
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Any facing other than south, east or west, north included, falls through to the NORTH
        // box.
        VoxelShape base = switch (state.m_61143_(FACING)) {
            case SOUTH -> SOUTH;
            case EAST -> EAST;
            case WEST -> WEST;
            default -> NORTH;
        };
        // Raising is not stored in the state; each shape query re-reads the block below.
        return shouldRaise(level, pos) ? base.m_83216_(0.0, RAISE, 0.0) : base;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new StationBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Client levels get no ticker. On the server the lambda calls serverTick, which only does
        // work every POLL_TICKS ticks.
        return level.f_46443_ ? null
            : m_152132_(type, MeKitchenStation.BLOCK_ENTITY.get(), (lvl, pos, st, station) -> station.serverTick());
    }

    /** The wireless link is stored in the item's NBT; carry it into the placed station. */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // The super call runs first; then, on the server only, the link read from the stack is
        // applied. readLink returns null for a stack without a tag or without a valid Link, so an
        // unlinked item places an unlinked station, and setLink checks the link against the world
        // at once.
        super.m_6402_(level, pos, state, placer, stack);
        if (!level.f_46443_ && level.m_7702_(pos) instanceof StationBlockEntity station) {
            station.setLink(StationItem.readLink(stack.m_41783_()));
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The screen is opened only for a server player and only when the block entity at pos is a
        // station. The returned result depends solely on which side runs.
        if (player instanceof ServerPlayer serverPlayer
            && level.m_7702_(pos) instanceof StationBlockEntity station) {
            NetworkHooks.openScreen(serverPlayer, station, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.cookingforblockheads:multiblock_kitchen").m_130940_(ChatFormatting.YELLOW));
        tooltip.add(Component.m_237115_("tooltip.linggango_tweaks.me_kitchen_station").m_130940_(ChatFormatting.GRAY));
        // Linked means the stack's tag holds a Link that decodes; an entry that is present but
        // can't be decoded shows as unlinked.
        if (StationItem.readLink(stack.m_41783_()) != null) {
            tooltip.add(Component.m_237115_("tooltip.linggango_tweaks.me_kitchen_station.linked").m_130940_(ChatFormatting.GREEN));
        } else {
            tooltip.add(Component.m_237115_("tooltip.linggango_tweaks.me_kitchen_station.unlinked").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
