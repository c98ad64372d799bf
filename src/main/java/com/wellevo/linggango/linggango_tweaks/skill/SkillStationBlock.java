/*
 * Defines a placeable skill station block that keeps a horizontal facing and uses one fixed
 * three-box shape for every state. Placement sets the facing from the placing player, and rotate
 * and mirror recompute it from the stored facing. A main-hand use on the server plays a sound and
 * passes the player to SkillStationNetwork.openFor. The client only reports success, and off-hand
 * uses pass.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.linggango_tweaks.network.SkillStationNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The skill station block: a base plate, an inset column and a reading platform, merged into
 * one shape. Right-click opens the skill tree screen.
 */
public class SkillStationBlock extends Block {

    /**
     * The only property this block registers, so each of its states differs only in this facing.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    /**
     * Sizes are in sixteenths of a block. Every box is centred on the block (1..15 and 5..11 on
     * both horizontal axes), so one shape serves all four facings without rotating it.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            m_49796_(1.0, 0.0, 1.0, 15.0, 2.5, 15.0),          // wide base plate
            m_49796_(5.0, 2.5, 5.0, 11.0, 10.0, 11.0),         // inset column
            m_49796_(1.0, 10.0, 1.0, 15.0, 14.5, 15.0));       // reading platform

    public SkillStationBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283748_)
                .m_60913_(2.5F, 6.0F)
                .m_60918_(SoundType.f_56736_)
                .m_60953_(state -> 7)
                .m_278166_(PushReaction.BLOCK)
                .m_60955_());
        // FACING can be set on the default state here because the state-definition builder adds it
        // to this block's states.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Leaving FACING out of the builder would leave the block with no facing to set, read or
        // rotate.
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Face the player who placed it.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only the facing changes, and the shape stays correct because it is symmetric.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same precomputed union is returned for every state and context, so it is never
        // rebuilt.
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The use callback can run once for each hand, so only the main-hand call acts and the
        // screen opens once per click.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        // The client takes no action and just reports success. The sound and the screen both come
        // from the server branch below.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer sp) {
            level.m_5594_(null, pos, SoundEvents.f_11713_, SoundSource.BLOCKS, 0.8F, 1.0F);
            SkillStationNetwork.openFor(sp);
        }
        // A server-side player that is not a ServerPlayer gets no sound or screen but still
        // consumes the use.
        return InteractionResult.CONSUME;
    }
}
