package com.wellevo.linggango.cozyhome.block.custom.telescope;

import com.wellevo.linggango.cozyhome.block.util.interfaces.SeatBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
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
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A telescope on a stand. Using it mounts the player on a seat behind it; while seated, the seat
 * entity turns the head to the player's view (see SeatEntity).
 */
public class TelescopeBlock extends BaseEntityBlock implements SeatBlock {
    /**
     * Placement sets this from the player's look, and rotate and mirror keep it valid; the seat
     * yaw and the head's relative yaw are both measured from it.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty TRIGGERED = BlockStateProperties.f_61360_;
    /**
     * A 10 by 10 pixel column, centred and a full block tall; it is used for every state, whatever
     * the facing.
     */
    private static final VoxelShape SHAPE = m_49796_(3, 0, 3, 13, 16, 13);

    /**
     * How close, in degrees, the view must be to the moon to count as looking at it.
     */
    private static final float MOON_TOLERANCE = 10.0F;

    public TelescopeBlock(BlockBehaviour.Properties settings) {
        super(settings);
        // Default state: facing north, not triggered.
        this.m_49959_(this.m_49965_().m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(TRIGGERED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, TRIGGERED);
    }

    /**
     * Points where the placing player looks.
     */
    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_());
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
        return new TelescopeBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Mounting is left entirely to SeatBlock, so this block keeps no occupied state of its
        // own.
        return SeatBlock.sitDown(state, world, pos, player);
    }

    /**
     * The rider looks along the telescope.
     */
    @Override
    public float getSeatRotation(BlockState state, Level world, BlockPos pos) {
        return state.m_61143_(FACING).m_122435_();
    }

    /**
     * The rider stands behind the telescope, so the seat does not lower them.
     */
    @Override
    public float getSeatHeight(BlockState state) {
        return 1.0F;
    }

    /**
     * The head's yaw relative to the block: 0 when the player looks along the facing, wrapped to
     * -180..180.
     */
    public static float getModelYawForPlayerYaw(BlockState state, float playerYaw) {
        // Example: facing yaw 90 and player yaw 100 give 10; player yaw -170 gives -260, which
        // wraps to 100.
        return Mth.m_14177_(playerYaw - state.m_61143_(FACING).m_122435_());
    }

    /**
     * Whether a view with this yaw and pitch (degrees, pitch positive upward) points within
     * {@link #MOON_TOLERANCE} degrees of the moon while the moon is above the horizon. The moon
     * crosses the sky from east to west, opposite the sun.
     */
    public static boolean isFacingMoon(Level world, BlockState state, BlockPos pos, float yaw, float pitch) {
        // The value times a full turn gives the sky angle. At 0.5 the angle is pi, so the moon is
        // straight up (moonX 0, moonY 1).
        double celestial = world.m_46942_(1.0F) * Math.PI * 2.0;
        double moonX = Math.sin(celestial);
        double moonY = -Math.cos(celestial);
        // Below or on the horizon nothing counts, whichever way the view points.
        if (moonY <= 0.0) {
            return false;
        }
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        // Unit look vector for the yaw and pitch; the moon vector is unit length too, so the dot
        // product is the cosine of the angle between them.
        double lookX = -Math.sin(yawRad) * Math.cos(pitchRad);
        double lookY = Math.sin(pitchRad);
        double lookZ = Math.cos(yawRad) * Math.cos(pitchRad);
        // The moon is taken to stay in the plane where Z is 0, so the Z term drops out.
        double dot = lookX * moonX + lookY * moonY + lookZ * 0.0;
        // cos(10 degrees) is about 0.985, so views more than 10 degrees from the moon fail.
        return dot >= Math.cos(Math.toRadians(MOON_TOLERANCE));
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }
}
