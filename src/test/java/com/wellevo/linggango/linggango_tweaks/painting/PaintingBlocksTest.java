/*
 * Tests the multi-block painting: that its block is registered, how a block entity sizes itself
 * from its variant, and how a part's block state leads back to the master position. Each test
 * calls TestMod.start() first, so the block exists before state() reads it. state() takes the
 * block's default state and sets FACING, DOWN and RIGHT on it.
 */
package com.wellevo.linggango.linggango_tweaks.painting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class PaintingBlocksTest {

    /**
     * DOWN and RIGHT are a part's offsets from the master. A state with both at zero is the master
     * itself, as the isMaster checks in the second test show.
     */
    private static BlockState state(Direction facing, int down, int right) {
        return PaintingBlocks.PAINTING.get().m_49966_()
                .m_61124_(PaintingBlock.FACING, facing)
                .m_61124_(PaintingBlock.DOWN, down)
                .m_61124_(PaintingBlock.RIGHT, right);
    }

    @Test
    void paintingBlockIsRegisteredAndItsEntityCoversTheVariant() {
        TestMod.start();
        assertNotNull(PaintingBlocks.PAINTING.get());
        BlockPos pos = new BlockPos(10, 64, 10);
        PaintingBlockEntity be = new PaintingBlockEntity(pos, state(Direction.SOUTH, 0, 0));
        // A 64 by 32 variant gives 4 blocks by 2, so 8 positions are listed row by row from the
        // master, and index 4 is the first position of the second row.
        be.setVariant(new Holder.Reference<>(new PaintingVariant(64, 32)));

        assertEquals(4, be.width());
        assertEquals(2, be.height());
        List<BlockPos> parts = be.parts();
        assertEquals(8, parts.size());
        assertEquals(pos, parts.get(0));
        // The second row starts one block below the master.
        assertEquals(pos.m_7495_(), parts.get(4));
    }

    @Test
    void sizeIsClampedAndPartsFindTheirMaster() {
        TestMod.start();
        PaintingBlockEntity huge = new PaintingBlockEntity(BlockPos.f_121853_, state(Direction.NORTH, 0, 0));
        // A width of 128 goes past MAX_SIZE and is clamped to it, while a height of 8 still yields
        // one block.
        huge.setVariant(new Holder.Reference<>(new PaintingVariant(128, 8)));
        assertEquals(PaintingBlock.MAX_SIZE, huge.width());
        assertEquals(1, huge.height());

        assertTrue(PaintingBlock.isMaster(state(Direction.NORTH, 0, 0)));
        BlockState part = state(Direction.SOUTH, 2, 3);
        assertFalse(PaintingBlock.isMaster(part));
        BlockPos partPos = new BlockPos(0, 60, 0);
        // With DOWN 2 and RIGHT 3, the master is two blocks up from y 60, at 62, and three blocks
        // to the side, so masterPos needs both the state and the part's position.
        BlockPos master = PaintingBlock.masterPos(part, partPos);
        assertEquals(62, master.m_123342_());
        // Facing south, the viewer's left is west... the master sits three blocks along the
        // facing's clockwise side from the part.
        assertEquals(partPos.m_6630_(2).m_5484_(Direction.SOUTH.m_122427_(), 3), master);
    }
}
