/*
 * Makes a dyeable sofa: a seat block with a horizontal facing, a full-square outline and a
 * SofaType that picks its texture. Placement copies the item's colour into SofaBlockEntity, which
 * the renderer reads back as a tint. Using the sofa first offers the cushion handling in
 * useCushion and falls back to the base seat use on PASS. Seat rotation and the renderer's turn of
 * the model both come from ModProperties.setSeatRotationFromFacing, so a rider and the drawn sofa
 * face the same way.
 */
package com.wellevo.linggango.cozyhome.block.custom.seatable.sofas;

import com.wellevo.linggango.cozyhome.block.custom.AbstractSeatBlock;
import com.wellevo.linggango.cozyhome.block.custom.seatable.SeatWithCushionBlockEntity;
import com.wellevo.linggango.cozyhome.block.util.ModProperties;
import com.wellevo.linggango.cozyhome.util.ModDyeUtil;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A dyeable sofa: a seat that holds a cushion and takes its colour from the placed item. Drawn by
 * SofaBlockEntityRenderer.
 */
public class SofaBlock extends AbstractSeatBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * In sixteenths of a block: the full 16 by 16 footprint and 9 high, one lower than the chair's
     * 10.
     */
    private static final VoxelShape SHAPE = m_49796_(0, 0, 0, 16, 9, 16);

    /**
     * Read by SofaBlockEntityRenderer to choose the texture file; the colour lives in the block
     * entity, not here.
     */
    private final SofaType sofaType;

    public SofaBlock(SofaType sofaType, BlockBehaviour.Properties settings) {
        super(settings);
        this.sofaType = sofaType;
        // Starts from the default state after super, so the seat class's properties keep their
        // defaults and only FACING is set.
        this.m_49959_(this.m_49966_().m_61124_(FACING, Direction.NORTH));
    }

    public SofaType getSofaType() {
        return sofaType;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        // Added after the seat class's properties so both sets are in the state.
        builder.m_61104_(FACING);
    }

    /**
     * Placed facing the player, so the rider looks toward whoever placed it.
     */
    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Only FACING depends on the placer: a player looking east places a sofa facing west.
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public @Nullable BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each sofa gets its own SofaBlockEntity, which holds the cushion and the colour.
        return new SofaBlockEntity(pos, state);
    }

    /**
     * Drawn by the block entity renderer.
     */
    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // The box is a full square, so one shape fits every facing.
        return SHAPE;
    }

    /**
     * The placed item's colour goes to the block entity; the fallback matches SofaBlockEntity.
     */
    @Override
    public void m_6402_(Level world, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        if (world.m_7702_(pos) instanceof SofaBlockEntity sofaBlockEntity) {
            // The renderer passes the same literal to getColor, so an undyed sofa is placed and
            // drawn with one value; the instanceof check skips the copy when no sofa entity is at
            // pos.
            sofaBlockEntity.setColor(ModDyeUtil.getItemColor(stack, -17170434));
        }
        super.m_6402_(world, pos, state, placer, stack);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The cushion gets the first try; only a PASS from useCushion, or a block entity that is
        // not a cushion seat, reaches the base seat use.
        if (world.m_7702_(pos) instanceof SeatWithCushionBlockEntity seat) {
            InteractionResult result = useCushion(seat, world, pos, player, hand);
            if (result != InteractionResult.PASS) {
                return result;
            }
        }
        return super.m_6227_(state, world, pos, player, hand, hit);
    }

    @Override
    public float getSeatRotation(BlockState state, Level world, BlockPos pos) {
        // Shared with the renderer, so the rider's rotation matches the drawn sofa.
        return ModProperties.setSeatRotationFromFacing(state);
    }

    @Override
    public float getSeatHeight(BlockState state) {
        // Slightly below the chair's 0.5, in step with the sofa's lower box.
        return 0.45F;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only FACING turns; other state properties are left as they are.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // The mirror becomes a rotation of the facing, applied by the rotate path above.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    /**
     * Picks the texture of the sofa model.
     */
    public interface SofaType {
        String getName();
    }

    public enum Type implements SofaType {
        OAK, SPRUCE, BIRCH, JUNGLE, ACACIA, DARK_OAK, MANGROVE, CHERRY, BAMBOO;

        @Override
        public String getName() {
            // Locale.ROOT keeps the name the same under any default locale, so MANGROVE gives
            // "mangrove" and the texture textures/entity/sofa/mangrove_sofa.png.
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
