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

    /** DOUBLE_BLOCK_HALF */
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = EnumProperty.m_61587_("half", DoubleBlockHalf.class);
    /** SNOWY */
    public static final BooleanProperty f_61451_ = BooleanProperty.m_61465_("snowy");
    /** LAYERS */
    public static final IntegerProperty f_61417_ = IntegerProperty.m_61631_("layers", 1, 8);
    /** HALF */
    public static final EnumProperty<Half> f_61402_ = EnumProperty.m_61587_("half", Half.class);
    /** SLAB_TYPE */
    public static final EnumProperty<SlabType> f_61397_ = EnumProperty.m_61587_("type", SlabType.class);
    /** POWERED */
    public static final BooleanProperty f_61448_ = BooleanProperty.m_61465_("powered");
    /** AGE_3 */
    public static final IntegerProperty f_61407_ = IntegerProperty.m_61631_("age", 0, 3);
}
