/*
 * Registers a horizontally facing block that opens the reforge menu and gives it an outline that
 * depends on its facing. Interaction opens a ReforgeMenu bound to the block's level and position,
 * and sends that position with the open request. Placement, rotation and mirroring all read or
 * write the single property f_54117_, which m_7926_ registers.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.block;

import com.wellevo.linggango.linggango_tweaks.echelon.menu.ReforgeMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

/**
 * A horizontal block that opens the reforging menu, with a facing-dependent
 * shape.
 */
public class ReforgingTableBlock extends HorizontalDirectionalBlock {
    /**
     * The base is two boxes, with coordinates running 0 to 16 across the block: a 12 by 3 by 12
     * slab at the bottom and a 6 by 6 by 6 post rising from y 3 to 9.
     */
    private static final VoxelShape BASE = Shapes.m_83110_(
            Block.m_49796_(2, 0, 2, 14, 3, 14),
            Block.m_49796_(5, 3, 5, 11, 9, 11));
    /**
     * Adds a top from y 9 to 16 that spans the full depth along Z and 10 units along X.
     */
    private static final VoxelShape Z_SHAPE = Shapes.m_83110_(BASE, Block.m_49796_(3, 9, 0, 13, 16, 16));
    /**
     * Same top as Z_SHAPE turned a quarter: full width along X and 10 units along Z.
     */
    private static final VoxelShape X_SHAPE = Shapes.m_83110_(BASE, Block.m_49796_(0, 9, 3, 16, 16, 13));

    public ReforgingTableBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50322_).m_60955_());
        // The default state faces NORTH; f_54117_ must be declared in m_7926_, or setting it here
        // fails.
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The menu opens only when f_46443_ is false and the player is a ServerPlayer; otherwise
        // SUCCESS is returned and nothing opens.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            ContainerLevelAccess access = ContainerLevelAccess.m_39289_(level, pos);
            // The buffer callback writes the table position into the extra data sent with the open
            // request.
            NetworkHooks.openScreen(serverPlayer,
                    new SimpleMenuProvider((id, inv, p) -> new ReforgeMenu(id, inv, access),
                            Component.m_237115_("container.reforge")),
                    buf -> buf.m_130064_(pos));
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level,
                              BlockPos pos, CollisionContext context) {
        // EAST and WEST facings have the X axis and get X_SHAPE; NORTH and SOUTH get Z_SHAPE.
        return state.m_61143_(f_54117_).m_122434_() == Direction.Axis.X ? X_SHAPE : Z_SHAPE;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }
}
