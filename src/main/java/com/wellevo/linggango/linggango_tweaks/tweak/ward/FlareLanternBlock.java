/*
 * Runs a lantern block whose block entity, ticked only on the server, places flare light blocks
 * around it and keeps a record of them. The block supplies the block entity and its ticker, a
 * fixed hitbox, a model-based render, and a tooltip that shows the placement radius. When a
 * server-side lantern gives way to a different block, its recorded lights are cleared before the
 * normal removal runs.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.ward;

import com.wellevo.linggango.linggango_tweaks.registry.LinggangoBlocks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FlareLanternBlock extends BaseEntityBlock {

    /**
     * The box is in sixteenths of a block: 8 wide, centred on x and z, and 15 tall from the floor.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(4, 0, 4, 12, 15, 12);

    public FlareLanternBlock(Properties props) {
        super(props);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new FlareLanternBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // With no ticker on the client, all light placement and record keeping stay on the server.
        if (level.f_46443_) return null;
        // The helper returns a ticker only when the requested type is the registered lantern type,
        // and null otherwise.
        return m_152132_(type, LinggangoBlocks.FLARE_LANTERN_BE.get(),
                (lvl, pos, st, lantern) -> FlareLanternBlockEntity.serverTick(lvl, pos, st, lantern));
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // hook removal itself so the flare lights can't outlive their lantern,
        // whatever removed it
        if (!level.f_46443_ && !newState.m_60713_(this)
                && level.m_7702_(pos) instanceof FlareLanternBlockEntity lantern) {
            // A state change that keeps this block fails the check above, so the lights survive
            // it.
            lantern.clearLights();
        }
        // Clearing comes first so the block entity lookup above still finds the lantern at pos.
        super.m_6810_(state, level, pos, newState, moving);
    }

    @Override
    public void m_5871_(ItemStack stack, BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        // RADIUS (16) fills the translation's argument.
        tooltip.add(Component.m_237110_("block.linggango_tweaks.flare_lantern.tooltip", FlareLanternBlockEntity.RADIUS)
                .m_130940_(ChatFormatting.GRAY));
    }
}
