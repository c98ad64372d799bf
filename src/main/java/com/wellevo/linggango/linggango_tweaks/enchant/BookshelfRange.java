/*
 * Holds one shared list of block offsets, built once when the class loads, around a centre
 * position. The private constructor means the class only carries constants.
 */
package com.wellevo.linggango.linggango_tweaks.enchant;

import java.util.List;

import net.minecraft.core.BlockPos;

public final class BookshelfRange {

    public static final int REACH = 6;
    public static final int BELOW = 1;

    public static final int ABOVE = 4;
    /**
     * Takes the BlockPos.m_121886_ positions between (-6,-1,-6) and (6,4,6), maps each through
     * m_7949_, and drops the one whose three coordinates are all zero.
     */
    public static final List<BlockPos> OFFSETS = BlockPos.m_121886_(
                -REACH, -BELOW, -REACH, REACH, ABOVE, REACH)
                .filter(p -> p.m_123341_() != 0 || p.m_123342_() != 0 || p.m_123343_() != 0)
                .map(BlockPos::m_7949_)
                .toList();

    private BookshelfRange() {
    }
}
