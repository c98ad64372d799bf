// Stand-in for net.minecraft.world.level.block.entity.BrushableBlockEntity: only what this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

public class BrushableBlockEntity extends BlockEntity {
    public BrushableBlockEntity(BlockPos pos, BlockState state) {
        super(null, pos, state);
    }

    /**
     * Always false, so brushing never progresses, unlike Minecraft.
     */
    public boolean m_276923_(long gameTime, Player player, Direction direction) {
        return false;
    }
}
