/*
 * Makes a lamp block with a lit flag in its state and a colour kept in LampBlockEntity. Placement
 * copies the item's colour into the entity, a use with an empty hand flips the flag, and
 * lightLevel turns the flag into a light value of 15 or 0.
 */
package com.wellevo.linggango.cozyhome.block.custom.lamps;

import com.wellevo.linggango.cozyhome.util.ModDyeUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A lamp with a dyeable shade (painted with the paint brush). An empty hand switches it on or off.
 */
public class LampBlock extends BaseEntityBlock {
    /**
     * The only state property this block adds, registered in m_7926_.
     */
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;
    /**
     * Measured in sixteenths of a block: an 8 by 8 column centred on the block, from 4 to 12 on x
     * and z, full 16 high.
     */
    private static final VoxelShape SHAPE = m_49796_(4, 0, 4, 12, 16, 12);

    public LampBlock(BlockBehaviour.Properties settings) {
        super(settings);
        // Lamps start lit, so a newly placed lamp gives light 15 until toggled.
        this.m_49959_(this.m_49965_().m_61090_().m_61124_(LIT, true));
    }

    /**
     * Full light while lit, none otherwise.
     */
    public static int lightLevel(BlockState state) {
        return state.m_61143_(LIT) ? 15 : 0;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LIT);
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
        return new LampBlockEntity(pos, state);
    }

    @Override
    public void m_6402_(Level world, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // The instanceof check skips the copy when no lamp entity is at pos; an undyed item falls
        // back to the same value as LampBlockEntity's default.
        if (world.m_7702_(pos) instanceof LampBlockEntity lampBlockEntity) {
            lampBlockEntity.setColor(ModDyeUtil.getItemColor(stack, 0xFFF9FFFE));
        }
        super.m_6402_(world, pos, state, placer, stack);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Any held item returns PASS, so that item's own use on the lamp runs instead of a toggle.
        if (!player.m_21120_(hand).m_41619_()) {
            return InteractionResult.PASS;
        }
        // m_61122_ cycles the boolean, turning true to false and false to true; flag 3 updates
        // neighbours and sends the change to clients.
        world.m_7731_(pos, state.m_61122_(LIT), 3);
        // The result differs according to whether this call runs on the client or the server.
        return InteractionResult.m_19078_(world.f_46443_);
    }
}
