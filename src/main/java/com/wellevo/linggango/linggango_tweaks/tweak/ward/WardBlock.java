/*
 * Records each placed ward block in the level's WardData while it stands, and only on the server
 * side. The hostile flag picks which of the two sets the position joins and which tooltip key is
 * shown. WardEvents later reads these sets back through WardData.covers, using RADIUS as the
 * range.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.ward;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A block that records itself as a spawn ward in {@link WardData} while placed.
 * Hostile wards (warding torch) cover hostile mobs, the others (hushing lamp)
 * cover the rest; see {@link WardEvents}.
 */
public class WardBlock extends Block {
    /**
     * Chebyshev range used by WardEvents: a ward at (0,64,0) covers (48,16,-48) but not (49,64,0).
     */
    public static final int RADIUS = 48;

    /**
     * Chooses both the WardData set and the tooltip: torch keys when true, lamp keys when false.
     */
    private final boolean hostile;
    private final VoxelShape shape;

    public WardBlock(Properties props, boolean hostile, VoxelShape shape) {
        super(props);
        this.hostile = hostile;
        this.shape = shape;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext ctx) {
        return shape;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        super.m_6807_(state, level, pos, oldState, moving);
        // If the old state is this same block, only the state changed, so the ward is not added
        // again.
        if (level instanceof ServerLevel server && !oldState.m_60713_(this)) {
            WardData.get(server).add(hostile, pos);
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // A replacement that is still this block is only a state change, so the ward stays
        // recorded.
        if (level instanceof ServerLevel server && !newState.m_60713_(this)) {
            WardData.get(server).remove(hostile, pos);
        }
        // The record is dropped before the superclass removal runs.
        super.m_6810_(state, level, pos, newState, moving);
    }

    @Override
    public void m_5871_(ItemStack stack, BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        String key = hostile
                ? "block.linggango_tweaks.warding_torch.tooltip"
                : "block.linggango_tweaks.hushing_lamp.tooltip";
        // RADIUS (48) is passed as the translation's argument.
        tooltip.add(Component.m_237110_(key, RADIUS).m_130940_(ChatFormatting.GRAY));
    }
}
