/*
 * Checks the shape of BookshelfRange.OFFSETS: a box from -6 to 6 on x and z and from -1 to 4 on y,
 * with the table's own position left out.
 */
package com.wellevo.linggango.linggango_tweaks.enchant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;

/** The wider shelf ring that EnchantmentTableRangeMixin swaps into the enchanting table. */
class BookshelfRangeTest {

    @Test
    void offsetsFillTheBoxAroundTheTableButNotTheTableItself() {
        // The box holds 13 × 6 × 13 = 1014 positions; leaving out the origin gives 1013.
        assertEquals(13 * 6 * 13 - 1, BookshelfRange.OFFSETS.size());
        assertFalse(BookshelfRange.OFFSETS.contains(new BlockPos(0, 0, 0)));
        // Opposite corners of the box are included, while one step past it on y or on x is not.
        assertTrue(BookshelfRange.OFFSETS.contains(new BlockPos(-6, -1, -6)));
        assertTrue(BookshelfRange.OFFSETS.contains(new BlockPos(6, 4, 6)));
        assertFalse(BookshelfRange.OFFSETS.contains(new BlockPos(0, 5, 0)));
        assertFalse(BookshelfRange.OFFSETS.contains(new BlockPos(7, 0, 0)));
    }
}
