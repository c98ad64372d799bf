// Stand-in for net.minecraft.world.level.block.state.properties.BlockStateProperties: only what this project calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final BooleanProperty f_61360_ = BooleanProperty.m_61465_("triggered");
    public static final BooleanProperty f_61362_ = BooleanProperty.m_61465_("waterlogged");
    public static final BooleanProperty f_61446_ = BooleanProperty.m_61465_("open");
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");
    public static final DirectionProperty f_61374_ = DirectionProperty.m_156018_("facing", Direction.Plane.HORIZONTAL);
    public static final DirectionProperty f_61372_ = DirectionProperty.m_61549_("facing", Direction.values());
    public static final EnumProperty<StairsShape> f_61398_ = EnumProperty.m_61587_("shape", StairsShape.class);
}
