/*
 * Checks two sets of rules that share no state: ModLiquidCompat's mapping from block states to
 * liquids together with its source test, and ModProperties' seat rotations and corner-shape choice
 * for couches. The holding helper builds an unregistered block whose fluid is whatever is passed
 * in, so the liquid rules can be probed with flowing water and lava without placing anything. The
 * couch checks use block states directly, except the corner case, which needs neighbouring couches
 * placed in a world.
 */
package com.wellevo.linggango.cozyhome.block.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.cozyhome.TestWorld;
import com.wellevo.linggango.cozyhome.block.ModBlocks;
import com.wellevo.linggango.cozyhome.block.custom.seatable.couches.CouchBlock;
import com.wellevo.linggango.cozyhome.block.util.enums.ContainsBlock;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

class ModPropertiesRulesTest {

    /**
     * An anonymous Block whose fluid override ignores its state argument and returns the captured
     * fluid; the helper returns that new block's state.
     */
    private static BlockState holding(FluidState fluid) {
        return new Block(BlockBehaviour.Properties.m_284310_()) {
            @Override
            public FluidState m_5888_(BlockState state) {
                return fluid;
            }
        }.m_49966_();
    }

    @Test
    void onlySourcesOfKnownLiquidsCanBePulled() {
        TestWorld world = new TestWorld(false);
        assertEquals(ContainsBlock.WATER, ModLiquidCompat.getLiquidFromSource(TestWorld.WATER.m_49966_()));
        assertTrue(ModLiquidCompat.isValidLiquidSource(TestWorld.WATER.m_49966_(), world));

        // Flowing water still maps to WATER but fails the source test, so the liquid type alone
        // does not make a block a valid source.
        BlockState flowing = holding(Fluids.f_76192_.m_76145_());
        assertEquals(ContainsBlock.WATER, ModLiquidCompat.getLiquidFromSource(flowing));
        assertFalse(ModLiquidCompat.isValidLiquidSource(flowing, world));

        assertEquals(ContainsBlock.LAVA, ModLiquidCompat.getLiquidFromSource(holding(Fluids.f_76195_.m_76145_())));
        assertEquals(ContainsBlock.NONE, ModLiquidCompat.getLiquidFromSource(TestWorld.STONE.m_49966_()));
        assertFalse(ModLiquidCompat.isValidLiquidSource(TestWorld.STONE.m_49966_(), world));
        // Water and lava have particles of their own.
        assertTrue(ModLiquidCompat.getSmallVisibleLiquidParticleStack(ContainsBlock.WATER).m_41619_());
    }

    @Test
    void cornerSeatsTurnFortyFiveDegreesAndCouchesFaceAwayFromTheirBack() {
        BlockState north = ModBlocks.OAK_COUCH.m_49966_().m_61124_(CouchBlock.FACING, Direction.NORTH);
        // NORTH gives 180; OUTER_LEFT takes 45 off that (135), and INNER_RIGHT adds 45 (225).
        assertEquals(180.0F, ModProperties.setSeatRotationFromShape(north));
        assertEquals(135.0F, ModProperties.setSeatRotationFromShape(north.m_61124_(CouchBlock.SHAPE, StairsShape.OUTER_LEFT)));
        assertEquals(225.0F, ModProperties.setSeatRotationFromShape(north.m_61124_(CouchBlock.SHAPE, StairsShape.INNER_RIGHT)));
        // Without a shape the facing alone counts.
        assertEquals(90.0F, ModProperties.setSeatRotationFromShape(
                ModBlocks.BENCH.m_49966_().m_61124_(CouchBlock.FACING, Direction.WEST)));

        // getSeatRotation gives 360 for the same NORTH state that setSeatRotationFromShape maps to
        // 180.
        assertEquals(360.0F, ((CouchBlock) ModBlocks.OAK_COUCH).getSeatRotation(north, new TestWorld(false), BlockPos.f_121853_));
    }

    @Test
    void aCornerIsNotTakenWhenTheSideItTurnsToContinuesTheRow() {
        TestWorld world = new TestWorld(false);
        BlockPos pos = BlockPos.f_121853_;
        BlockState north = ModBlocks.OAK_COUCH.m_49966_().m_61124_(CouchBlock.FACING, Direction.NORTH);
        world.place(pos, north);
        // The east-facing couch to the north would on its own make pos a corner.
        world.place(pos.m_121945_(Direction.NORTH), north.m_61124_(CouchBlock.FACING, Direction.EAST));
        // The corner would turn toward the west, where a couch of the same facing already sits.
        world.place(pos.m_121945_(Direction.WEST), north);
        // With the same-facing couch on the west side continuing the row, the shape stays
        // STRAIGHT.
        assertEquals(StairsShape.STRAIGHT, ModProperties.setStairShapeNoFlip(north, world, pos));
    }
}
