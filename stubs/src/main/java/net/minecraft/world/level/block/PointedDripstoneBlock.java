// Stand-in for net.minecraft.world.level.block.PointedDripstoneBlock: only what this project calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class PointedDripstoneBlock extends Block {
    /** TIP_DIRECTION */
    public static final DirectionProperty f_154009_ = DirectionProperty.m_61549_("vertical_direction", Direction.UP, Direction.DOWN);

    public PointedDripstoneBlock(Properties properties) {
        super(properties);
    }
}
