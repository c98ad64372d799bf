/*
 * Tests the leaf-culling checks. isLeafBuriedBehind walks a given number of layers from a leaf in
 * one direction, reusing the caller's mutable cursor, and reports whether the whole run is leaves
 * within the section reach. isRootSideHidden decides whether a root face is hidden by the
 * neighboring state.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.minecraft;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.MangroveRootsBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.junit.jupiter.api.Test;

class LeafCullingTest {

    @Test
    void aLeafFaceIsBuriedOnlyBehindAWholeRunOfLeavesInsideTheSectionReach() {
        Tweaks.BlockWorld world = Tweaks.blockWorld();
        LeavesBlock leaves = new LeavesBlock(BlockBehaviour.Properties.m_284310_());
        // A single row of leaves from x 0 to 20 at y 64.
        for (int x = 0; x <= 20; x++) world.m_7731_(new BlockPos(x, 64, 0), leaves.m_49966_(), 3);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // From x 2, four layers east cover x 3 to 6, all leaves, so the face counts as buried.
        assertTrue(LeafCullingHandler.isLeafBuriedBehind(world, new BlockPos(2, 64, 0), Direction.EAST, 4, cursor));
        // Air at x 5 falls inside that run.
        world.m_7731_(new BlockPos(5, 64, 0), net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
        assertFalse(LeafCullingHandler.isLeafBuriedBehind(world, new BlockPos(2, 64, 0), Direction.EAST, 4, cursor), "air in the run");
        // x 14 sits one block short of the section edge: four layers reach three blocks past it.
        assertFalse(LeafCullingHandler.isLeafBuriedBehind(world, new BlockPos(14, 64, 0), Direction.EAST, 4, cursor));
        // Three layers from x 14 stop at x 17, one short of the four-layer walk, and that is
        // accepted.
        assertTrue(LeafCullingHandler.isLeafBuriedBehind(world, new BlockPos(14, 64, 0), Direction.EAST, 3, cursor));
    }

    @Test
    void rootFacesHideOnlyAgainstOtherRoots() {
        assertTrue(LeafCullingHandler.cullsRoots());
        // A mangrove-roots neighbor hides a root face; a leaves neighbor does not.
        assertTrue(LeafCullingHandler.isRootSideHidden(new MangroveRootsBlock(BlockBehaviour.Properties.m_284310_()).m_49966_()));
        assertFalse(LeafCullingHandler.isRootSideHidden(new LeavesBlock(BlockBehaviour.Properties.m_284310_()).m_49966_()));
    }
}
