/*
 * Gives the mod's wooden furniture fire values by passing each block, with two ints, to the
 * FireBlock instance held in Blocks.f_50083_. registerFlammables reads every ModBlocks field at
 * call time, so it must run after those fields hold their blocks. It makes 117 add calls: thirteen
 * furniture kinds, each in the same nine wood variants from oak to bamboo. Every call uses 5 as
 * the first value. The second value is 20 for every kind except chairs, which use 15.
 */
package com.wellevo.linggango.cozyhome.util;

import com.wellevo.linggango.cozyhome.block.ModBlocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;

public class ModFlammableBlocks {
    /**
     * All nine woods of a kind get the same two values, so changing one kind's values means
     * editing all nine lines in its group.
     */
    public static void registerFlammables() {
        add(ModBlocks.OAK_COUNTER, 5, 20);
        add(ModBlocks.SPRUCE_COUNTER, 5, 20);
        add(ModBlocks.BIRCH_COUNTER, 5, 20);
        add(ModBlocks.JUNGLE_COUNTER, 5, 20);
        add(ModBlocks.ACACIA_COUNTER, 5, 20);
        add(ModBlocks.DARK_OAK_COUNTER, 5, 20);
        add(ModBlocks.MANGROVE_COUNTER, 5, 20);
        add(ModBlocks.CHERRY_COUNTER, 5, 20);
        add(ModBlocks.BAMBOO_COUNTER, 5, 20);

        // Storage counters use the same 5 and 20 as plain counters, so both kinds get identical
        // values.
        add(ModBlocks.OAK_STORAGE_COUNTER, 5, 20);
        add(ModBlocks.SPRUCE_STORAGE_COUNTER, 5, 20);
        add(ModBlocks.BIRCH_STORAGE_COUNTER, 5, 20);
        add(ModBlocks.JUNGLE_STORAGE_COUNTER, 5, 20);
        add(ModBlocks.ACACIA_STORAGE_COUNTER, 5, 20);
        add(ModBlocks.DARK_OAK_STORAGE_COUNTER, 5, 20);
        add(ModBlocks.MANGROVE_STORAGE_COUNTER, 5, 20);
        add(ModBlocks.CHERRY_STORAGE_COUNTER, 5, 20);
        add(ModBlocks.BAMBOO_STORAGE_COUNTER, 5, 20);

        // Sink counters are set up here as well, with 5 and 20 like the other two counter kinds.
        add(ModBlocks.OAK_SINK_COUNTER, 5, 20);
        add(ModBlocks.SPRUCE_SINK_COUNTER, 5, 20);
        add(ModBlocks.BIRCH_SINK_COUNTER, 5, 20);
        add(ModBlocks.JUNGLE_SINK_COUNTER, 5, 20);
        add(ModBlocks.ACACIA_SINK_COUNTER, 5, 20);
        add(ModBlocks.DARK_OAK_SINK_COUNTER, 5, 20);
        add(ModBlocks.MANGROVE_SINK_COUNTER, 5, 20);
        add(ModBlocks.CHERRY_SINK_COUNTER, 5, 20);
        add(ModBlocks.BAMBOO_SINK_COUNTER, 5, 20);

        // Tables use 5 and 20, matching the counters above.
        add(ModBlocks.OAK_TABLE, 5, 20);
        add(ModBlocks.SPRUCE_TABLE, 5, 20);
        add(ModBlocks.BIRCH_TABLE, 5, 20);
        add(ModBlocks.JUNGLE_TABLE, 5, 20);
        add(ModBlocks.ACACIA_TABLE, 5, 20);
        add(ModBlocks.DARK_OAK_TABLE, 5, 20);
        add(ModBlocks.MANGROVE_TABLE, 5, 20);
        add(ModBlocks.CHERRY_TABLE, 5, 20);
        add(ModBlocks.BAMBOO_TABLE, 5, 20);

        // Chairs are the only kind whose second value is 15 instead of 20. The first value stays
        // 5, as for every block in this method.
        add(ModBlocks.OAK_CHAIR, 5, 15);
        add(ModBlocks.SPRUCE_CHAIR, 5, 15);
        add(ModBlocks.BIRCH_CHAIR, 5, 15);
        add(ModBlocks.JUNGLE_CHAIR, 5, 15);
        add(ModBlocks.ACACIA_CHAIR, 5, 15);
        add(ModBlocks.DARK_OAK_CHAIR, 5, 15);
        add(ModBlocks.MANGROVE_CHAIR, 5, 15);
        add(ModBlocks.CHERRY_CHAIR, 5, 15);
        add(ModBlocks.BAMBOO_CHAIR, 5, 15);

        // Wall clocks and the grandfather clocks below share the values 5 and 20.
        add(ModBlocks.OAK_WALL_CLOCK, 5, 20);
        add(ModBlocks.SPRUCE_WALL_CLOCK, 5, 20);
        add(ModBlocks.BIRCH_WALL_CLOCK, 5, 20);
        add(ModBlocks.JUNGLE_WALL_CLOCK, 5, 20);
        add(ModBlocks.ACACIA_WALL_CLOCK, 5, 20);
        add(ModBlocks.DARK_OAK_WALL_CLOCK, 5, 20);
        add(ModBlocks.MANGROVE_WALL_CLOCK, 5, 20);
        add(ModBlocks.CHERRY_WALL_CLOCK, 5, 20);
        add(ModBlocks.BAMBOO_WALL_CLOCK, 5, 20);

        add(ModBlocks.OAK_GRANDFATHER_CLOCK, 5, 20);
        add(ModBlocks.SPRUCE_GRANDFATHER_CLOCK, 5, 20);
        add(ModBlocks.BIRCH_GRANDFATHER_CLOCK, 5, 20);
        add(ModBlocks.JUNGLE_GRANDFATHER_CLOCK, 5, 20);
        add(ModBlocks.ACACIA_GRANDFATHER_CLOCK, 5, 20);
        add(ModBlocks.DARK_OAK_GRANDFATHER_CLOCK, 5, 20);
        add(ModBlocks.MANGROVE_GRANDFATHER_CLOCK, 5, 20);
        add(ModBlocks.CHERRY_GRANDFATHER_CLOCK, 5, 20);
        add(ModBlocks.BAMBOO_GRANDFATHER_CLOCK, 5, 20);

        // Sofas and couches are separate blocks for each wood, so each needs its own add call with
        // 5 and 20.
        add(ModBlocks.OAK_SOFA, 5, 20);
        add(ModBlocks.SPRUCE_SOFA, 5, 20);
        add(ModBlocks.BIRCH_SOFA, 5, 20);
        add(ModBlocks.JUNGLE_SOFA, 5, 20);
        add(ModBlocks.ACACIA_SOFA, 5, 20);
        add(ModBlocks.DARK_OAK_SOFA, 5, 20);
        add(ModBlocks.MANGROVE_SOFA, 5, 20);
        add(ModBlocks.CHERRY_SOFA, 5, 20);
        add(ModBlocks.BAMBOO_SOFA, 5, 20);

        add(ModBlocks.OAK_COUCH, 5, 20);
        add(ModBlocks.SPRUCE_COUCH, 5, 20);
        add(ModBlocks.BIRCH_COUCH, 5, 20);
        add(ModBlocks.JUNGLE_COUCH, 5, 20);
        add(ModBlocks.ACACIA_COUCH, 5, 20);
        add(ModBlocks.DARK_OAK_COUCH, 5, 20);
        add(ModBlocks.MANGROVE_COUCH, 5, 20);
        add(ModBlocks.CHERRY_COUCH, 5, 20);
        add(ModBlocks.BAMBOO_COUCH, 5, 20);

        // Desks and the drawers below use 5 and 20, nine woods each.
        add(ModBlocks.OAK_DESK, 5, 20);
        add(ModBlocks.SPRUCE_DESK, 5, 20);
        add(ModBlocks.BIRCH_DESK, 5, 20);
        add(ModBlocks.JUNGLE_DESK, 5, 20);
        add(ModBlocks.ACACIA_DESK, 5, 20);
        add(ModBlocks.DARK_OAK_DESK, 5, 20);
        add(ModBlocks.MANGROVE_DESK, 5, 20);
        add(ModBlocks.CHERRY_DESK, 5, 20);
        add(ModBlocks.BAMBOO_DESK, 5, 20);

        add(ModBlocks.OAK_DRAWER, 5, 20);
        add(ModBlocks.SPRUCE_DRAWER, 5, 20);
        add(ModBlocks.BIRCH_DRAWER, 5, 20);
        add(ModBlocks.JUNGLE_DRAWER, 5, 20);
        add(ModBlocks.ACACIA_DRAWER, 5, 20);
        add(ModBlocks.DARK_OAK_DRAWER, 5, 20);
        add(ModBlocks.MANGROVE_DRAWER, 5, 20);
        add(ModBlocks.CHERRY_DRAWER, 5, 20);
        add(ModBlocks.BAMBOO_DRAWER, 5, 20);

        // Wall mirrors get the same 5 and 20 as the other kinds.
        add(ModBlocks.OAK_WALL_MIRROR, 5, 20);
        add(ModBlocks.SPRUCE_WALL_MIRROR, 5, 20);
        add(ModBlocks.BIRCH_WALL_MIRROR, 5, 20);
        add(ModBlocks.JUNGLE_WALL_MIRROR, 5, 20);
        add(ModBlocks.ACACIA_WALL_MIRROR, 5, 20);
        add(ModBlocks.DARK_OAK_WALL_MIRROR, 5, 20);
        add(ModBlocks.MANGROVE_WALL_MIRROR, 5, 20);
        add(ModBlocks.CHERRY_WALL_MIRROR, 5, 20);
        add(ModBlocks.BAMBOO_WALL_MIRROR, 5, 20);

        // Large stumps close the list with 5 and 20. A new wood variant needs one line in each of
        // the thirteen groups.
        add(ModBlocks.OAK_LARGE_STUMP, 5, 20);
        add(ModBlocks.SPRUCE_LARGE_STUMP, 5, 20);
        add(ModBlocks.BIRCH_LARGE_STUMP, 5, 20);
        add(ModBlocks.JUNGLE_LARGE_STUMP, 5, 20);
        add(ModBlocks.ACACIA_LARGE_STUMP, 5, 20);
        add(ModBlocks.DARK_OAK_LARGE_STUMP, 5, 20);
        add(ModBlocks.MANGROVE_LARGE_STUMP, 5, 20);
        add(ModBlocks.CHERRY_LARGE_STUMP, 5, 20);
        add(ModBlocks.BAMBOO_LARGE_STUMP, 5, 20);
    }

    /**
     * Casts Blocks.f_50083_ to FireBlock on every call and forwards the block and both values
     * unchanged to m_53444_.
     */
    private static void add(final Block block, final int burnChance, final int spreadChance) {
        ((FireBlock) Blocks.f_50083_).m_53444_(block, burnChance, spreadChance);
    }
}
