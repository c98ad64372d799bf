/*
 * Checks how furniture blocks work out their state from their neighbours in a TestWorld. It covers
 * benches and couches joining along a row, couches turning corners, large stumps joining to sides
 * and corners, and wall mirrors that need a wall and stack into columns. It also checks the mirror
 * screen that a right-click opens on the client only. TestWorld.place sends no neighbour updates,
 * so each test places its blocks first and then calls update on each position to make that block
 * recompute its state.
 */
package com.wellevo.linggango.cozyhome.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.cozyhome.TestWorld;
import com.wellevo.linggango.cozyhome.block.custom.horizontal_connecting_blocks.AbstractHorizontalConnectingBlock;
import com.wellevo.linggango.cozyhome.block.custom.restored.BenchBlock;
import com.wellevo.linggango.cozyhome.block.custom.seatable.couches.CouchBlock;
import com.wellevo.linggango.cozyhome.block.custom.wall_mirrors.MirrorScreen;
import com.wellevo.linggango.cozyhome.block.custom.wall_mirrors.WallMirrorBlock;
import com.wellevo.linggango.cozyhome.block.util.enums.HorizontalLinearConnectionBlock;
import com.wellevo.linggango.cozyhome.block.util.enums.VerticalLinearConnectionBlock;
import com.wellevo.linggango.linggango_tweaks.TestMod;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

class ConnectionTest {
    /**
     * Asks the block at pos to recompute its state through a shape update coming from the position
     * above, carrying the Blocks.f_50016_ default state. If a different state comes back, it is
     * written through place, which keeps the block entity because the block is unchanged. The
     * world is read again at the end, so a result stored either way is returned.
     */
    private static BlockState update(TestWorld world, BlockPos pos) {
        BlockState state = world.m_8055_(pos);
        BlockState updated = state.m_60728_(Direction.UP, Blocks.f_50016_.m_49966_(), world, pos, pos.m_7494_());
        // A block may write its new state itself and hand back the old one.
        if (updated != state) {
            world.place(pos, updated);
        }
        return world.m_8055_(pos);
    }

    @Test
    void benchesInARowWithTheSameFacingConnect() {
        TestWorld world = new TestWorld(false);
        // All three row benches share this north-facing state; only FACING is set, so their
        // connection starts at its default.
        BlockState north = ModBlocks.BENCH.m_49966_().m_61124_(BenchBlock.FACING, Direction.NORTH);
        BlockPos west = new BlockPos(0, 64, 0);
        world.place(west, north);
        world.place(west.m_121945_(Direction.EAST), north);
        world.place(west.m_121945_(Direction.EAST).m_121945_(Direction.EAST), north);
        // A bench facing another way does not join the row.
        world.place(west.m_121945_(Direction.WEST), north.m_61124_(BenchBlock.FACING, Direction.SOUTH));

        // Facing north, the west end of the row is LEFT and the east end RIGHT. The south-facing
        // bench to the west neither joins nor stops the row, and it stays SINGLE.
        assertEquals(HorizontalLinearConnectionBlock.LEFT, update(world, west).m_61143_(BenchBlock.HORIZONTAL_CONNECTION));
        assertEquals(HorizontalLinearConnectionBlock.MIDDLE,
                update(world, west.m_121945_(Direction.EAST)).m_61143_(BenchBlock.HORIZONTAL_CONNECTION));
        assertEquals(HorizontalLinearConnectionBlock.RIGHT,
                update(world, west.m_121945_(Direction.EAST).m_121945_(Direction.EAST)).m_61143_(BenchBlock.HORIZONTAL_CONNECTION));
        assertEquals(HorizontalLinearConnectionBlock.SINGLE,
                update(world, west.m_121945_(Direction.WEST)).m_61143_(BenchBlock.HORIZONTAL_CONNECTION));
    }

    @Test
    void couchesConnectSideBySideAndTurnCorners() {
        TestWorld world = new TestWorld(false);
        BlockState north = ModBlocks.OAK_COUCH.m_49966_().m_61124_(CouchBlock.FACING, Direction.NORTH);
        BlockPos pos = new BlockPos(0, 64, 0);
        world.place(pos, north);
        // Another kind of couch still matches.
        world.place(pos.m_121945_(Direction.EAST), ModBlocks.SPRUCE_COUCH.m_49966_().m_61124_(CouchBlock.FACING, Direction.NORTH));

        // With only an east neighbour facing the same way, this couch is the LEFT end and stays
        // straight.
        BlockState state = update(world, pos);
        assertEquals(HorizontalLinearConnectionBlock.LEFT, state.m_61143_(CouchBlock.CONNECTION));
        assertEquals(StairsShape.STRAIGHT, state.m_61143_(CouchBlock.SHAPE));

        // A couch in front turned sideways makes this one an outer corner.
        world.place(pos.m_121945_(Direction.NORTH), north.m_61124_(CouchBlock.FACING, Direction.EAST));
        // The front of a north-facing couch is its north side, and a neighbour there facing east
        // gives OUTER_RIGHT.
        assertEquals(StairsShape.OUTER_RIGHT, update(world, pos).m_61143_(CouchBlock.SHAPE));
        // One behind, turned the other way, makes an inner corner.
        world.place(pos.m_121945_(Direction.NORTH), Blocks.f_50016_.m_49966_());
        world.place(pos.m_121945_(Direction.SOUTH), north.m_61124_(CouchBlock.FACING, Direction.WEST));
        // A couch behind, to the south, facing west gives INNER_LEFT, while the east neighbour
        // placed earlier is still there.
        assertEquals(StairsShape.INNER_LEFT, update(world, pos).m_61143_(CouchBlock.SHAPE));
    }

    @Test
    void largeStumpsKeepACornerOnlyWithBothOfItsSides() {
        TestWorld world = new TestWorld(false);
        BlockState stump = ModBlocks.OAK_LARGE_STUMP.m_49966_();
        BlockPos pos = new BlockPos(0, 64, 0);
        world.place(pos, stump);
        world.place(pos.m_121945_(Direction.NORTH), stump);
        world.place(pos.m_121945_(Direction.NORTH).m_121945_(Direction.EAST), stump);

        // With stumps to the north and north-east but none to the east, NORTH is set and
        // NORTH_EAST stays off.
        BlockState state = update(world, pos);
        assertTrue(AbstractHorizontalConnectingBlock.is(state, AbstractHorizontalConnectingBlock.NORTH));
        assertFalse(AbstractHorizontalConnectingBlock.is(state, AbstractHorizontalConnectingBlock.NORTH_EAST));

        // Adding the east stump completes both sides of the north-east corner, and update must run
        // again for this stump to see it.
        world.place(pos.m_121945_(Direction.EAST), stump);
        state = update(world, pos);
        assertTrue(AbstractHorizontalConnectingBlock.is(state, AbstractHorizontalConnectingBlock.NORTH_EAST));
        // Another stump kind is not part of the shape.
        world.place(pos.m_121945_(Direction.EAST), ModBlocks.BIRCH_LARGE_STUMP.m_49966_());
        // update is needed again because placing the birch stump does not notify this one. The
        // different kind then clears EAST.
        assertFalse(AbstractHorizontalConnectingBlock.is(update(world, pos), AbstractHorizontalConnectingBlock.EAST));
    }

    @Test
    void wallMirrorsHangOnAWallAndStackIntoAColumn() {
        TestWorld world = new TestWorld(false);
        BlockPos bottom = new BlockPos(0, 64, 0);
        TestWorld.TestPlayer player = world.player();
        player.m_146922_(180.0F);
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(bottom), Direction.SOUTH, bottom, false);
        // The same context is used again after the wall is built, because the placement state is
        // worked out only when m_5573_ is called.
        BlockPlaceContext ctx = new BlockPlaceContext(player, InteractionHand.MAIN_HAND, ItemStack.f_41583_, hit);

        // Nothing to hang on: refused.
        assertNull(ModBlocks.OAK_WALL_MIRROR.m_5573_(ctx));

        // With a wall to the north (where the player looks) the mirror faces south, off the wall.
        for (int y = 0; y < 3; y++) {
            // Three stone blocks at z=-1 cover every height the mirrors will occupy, so each
            // mirror has wall behind it.
            world.place(new BlockPos(0, 64 + y, -1), TestWorld.STONE.m_49966_());
        }
        BlockState mirror = ModBlocks.OAK_WALL_MIRROR.m_5573_(ctx);
        assertEquals(Direction.SOUTH, mirror.m_61143_(WallMirrorBlock.f_54117_));

        for (int y = 0; y < 3; y++) {
            // All three mirrors get the same placement state; only the updates below set their
            // part in the column, from bottom to top.
            world.place(new BlockPos(0, 64 + y, 0), mirror);
        }
        // A three-high column reads TAIL at the bottom, MIDDLE in between and HEAD at the top.
        assertEquals(VerticalLinearConnectionBlock.TAIL, update(world, bottom).m_61143_(WallMirrorBlock.STACKABLE_BLOCK));
        assertEquals(VerticalLinearConnectionBlock.MIDDLE, update(world, bottom.m_7494_()).m_61143_(WallMirrorBlock.STACKABLE_BLOCK));
        assertEquals(VerticalLinearConnectionBlock.HEAD, update(world, bottom.m_7494_().m_7494_()).m_61143_(WallMirrorBlock.STACKABLE_BLOCK));

        // Losing the wall behind it drops the mirror.
        world.place(new BlockPos(0, 64, -1), Blocks.f_50016_.m_49966_());
        BlockState state = world.m_8055_(bottom);
        // The update here comes from the north side, where the wall was, and its result is checked
        // directly instead of being written back.
        assertTrue(state.m_60728_(Direction.NORTH, Blocks.f_50016_.m_49966_(), world, bottom, bottom.m_121945_(Direction.NORTH)).m_60795_());
    }

    @Test
    void usingAWallMirrorOnTheClientShowsThePlayerInIt() {
        TestMod.start();
        // Uses the running Minecraft instance if there is one, and otherwise creates one on this
        // thread, so its screen field can be read after the event.
        Minecraft minecraft = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft(Thread.currentThread());
        BlockPos pos = new BlockPos(0, 64, 0);
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.SOUTH, pos, false);

        TestWorld server = new TestWorld(false);
        server.place(pos, ModBlocks.OAK_WALL_MIRROR.m_49966_());
        // On a server-side world the click event stays uncancelled.
        assertFalse(TestMod.post(new PlayerInteractEvent.RightClickBlock(server.player(), InteractionHand.MAIN_HAND, pos, hit)).isCanceled());

        TestWorld client = new TestWorld(true);
        client.place(pos, ModBlocks.OAK_WALL_MIRROR.m_49966_());
        PlayerInteractEvent.RightClickBlock event =
                TestMod.post(new PlayerInteractEvent.RightClickBlock(client.player(), InteractionHand.MAIN_HAND, pos, hit));
        // On the client the handler cancels the event with SUCCESS and opens a MirrorScreen.
        assertTrue(event.isCanceled());
        assertEquals(InteractionResult.SUCCESS, event.getCancellationResult());
        assertInstanceOf(MirrorScreen.class, minecraft.f_91080_);
        // The screen is cleared because the Minecraft instance can outlive this test and be picked
        // up again by the next one.
        minecraft.f_91080_ = null;
    }
}
