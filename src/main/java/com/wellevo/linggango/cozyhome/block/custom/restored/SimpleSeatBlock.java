/*
 * A sittable block whose height is chosen per instance and whose outline and collision are a
 * fixed, centred, half-block-high box whatever its facing. FACING comes from SimpleHorizontalBlock
 * and TRIGGERED is added on top. Using the block goes to SeatBlock.sitDown, with the seat turned
 * to the block's facing.
 */
package com.wellevo.linggango.cozyhome.block.custom.restored;

import com.wellevo.linggango.cozyhome.block.util.interfaces.SeatBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SimpleSeatBlock extends SimpleHorizontalBlock implements SeatBlock {
    public static final BooleanProperty TRIGGERED = BlockStateProperties.f_61360_;
    /**
     * A pixel box spanning 2–14 on x and z and 0–8 in height, so the footprint is 12x12.
     */
    private static final VoxelShape STUMP_SHAPE = Block.m_49796_(2, 0, 2, 14, 8, 14);

    /**
     * getSeatHeight returns this as-is for every state, so one instance always gives one height.
     */
    private final float seatHeight;

    public SimpleSeatBlock(float seatHeight, BlockBehaviour.Properties settings) {
        super(settings);
        this.seatHeight = seatHeight;
        m_49959_(m_49965_().m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(TRIGGERED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Calling the parent first keeps its properties, including the FACING the constructor
        // sets, in the definition alongside TRIGGERED.
        super.m_7926_(builder);
        builder.m_61104_(TRIGGERED);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Both shape methods ignore the state, so turning the seat never changes its box.
        return STUMP_SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return STUMP_SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Any use goes to sitDown, as in BenchBlock.
        return SeatBlock.sitDown(state, world, pos, player);
    }

    @Override
    public float getSeatRotation(BlockState state, Level world, BlockPos pos) {
        // The facing as a yaw angle in degrees.
        return state.m_61143_(FACING).m_122435_();
    }

    @Override
    public float getSeatHeight(BlockState state) {
        return seatHeight;
    }
}
