/*
 * Checks sitting on furniture: using a seatable block in a TestWorld spawns a SeatEntity that the
 * player rides and marks the block as occupied. Ticking or removing the seat then keeps the block
 * state in step. The use helper calls the block's use method with a hit on the top centre of the
 * given position. Tests find spawned seats by index in world.entities, which only ever grows.
 */
package com.wellevo.linggango.cozyhome.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.cozyhome.TestWorld;
import com.wellevo.linggango.cozyhome.block.custom.restored.BenchBlock;
import com.wellevo.linggango.cozyhome.block.custom.telescope.TelescopeBlockEntity;
import com.wellevo.linggango.cozyhome.block.util.enums.DoubleLongPart;
import com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.bathtub.BathTubBlock;
import com.wellevo.linggango.cozyhome.entity.custom.SeatEntity;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class SeatTest {
    private static final BlockPos POS = new BlockPos(4, 64, 7);

    private static InteractionResult use(TestWorld world, BlockPos pos, TestWorld.TestPlayer player) {
        BlockState state = world.m_8055_(pos);
        return state.m_60734_().m_6227_(state, world, pos, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    @Test
    void usingABenchSpawnsASeatEntityThePlayerRides() {
        TestWorld world = new TestWorld(false);
        world.place(POS, ModBlocks.BENCH.m_49966_().m_61124_(BenchBlock.FACING, Direction.WEST));
        TestWorld.TestPlayer player = world.player();

        assertEquals(InteractionResult.SUCCESS, use(world, POS, player));

        SeatEntity seat = assertInstanceOf(SeatEntity.class, world.entities.get(0));
        // The seat sits at the horizontal centre of POS (4, 64, 7), that is 4.5 and 7.5, at height
        // 64, and a west-facing bench gives it yaw 90.
        assertEquals(new Vec3(4.5, 64, 7.5), seat.m_20182_());
        assertEquals(90.0F, seat.m_146908_());
        // Both sides of the link are checked: the player's vehicle is the seat, and the block
        // state records that it is occupied.
        assertSame(seat, player.m_20202_());
        assertTrue(world.m_8055_(POS).m_61143_(BlockStateProperties.f_61360_));
    }

    @Test
    void anOccupiedSeatOrTheClientSpawnsNoSeat() {
        TestWorld world = new TestWorld(false);
        // The chair is placed already marked by f_61360_, so use returns PASS and nothing is
        // spawned.
        world.place(POS, ModBlocks.OAK_CHAIR.m_49966_().m_61124_(BlockStateProperties.f_61360_, true));
        assertEquals(InteractionResult.PASS, use(world, POS, world.player()));
        assertTrue(world.entities.isEmpty());

        TestWorld client = new TestWorld(true);
        client.place(POS, ModBlocks.OAK_COUCH.m_49966_());
        // The client still answers SUCCESS but adds no entity.
        assertEquals(InteractionResult.SUCCESS, use(client, POS, client.player()));
        assertTrue(client.entities.isEmpty());
    }

    @Test
    void theSeatLeavesWhenItsBlockGoesAndFreesTheSeatWhenRemoved() {
        TestWorld world = new TestWorld(false);
        world.place(POS, ModBlocks.OAK_SOFA.m_49966_());
        TestWorld.TestPlayer player = world.player();
        use(world, POS, player);
        SeatEntity seat = (SeatEntity) world.entities.get(0);

        // Still a seat with a rider: it stays.
        seat.m_8119_();
        assertFalse(seat.m_213877_());

        // Removing the seat clears the occupied flag.
        seat.m_142687_(Entity.RemovalReason.DISCARDED);
        assertFalse(world.m_8055_(POS).m_61143_(BlockStateProperties.f_61360_));

        // A seat whose block was broken throws its rider off and goes.
        use(world, POS, player = world.player());
        SeatEntity second = (SeatEntity) world.entities.get(1);
        // The sofa is replaced by the Blocks.f_50016_ default state before the seat's next tick.
        world.place(POS, Blocks.f_50016_.m_49966_());
        second.m_8119_();
        assertTrue(second.m_213877_());
        assertNull(player.m_20202_());
    }

    @Test
    void aBathtubSeatNeitherSetsNorClearsTheTap() {
        TestWorld world = new TestWorld(false);
        BlockState tub = ModBlocks.BATHTUB.m_49966_().m_61124_(BathTubBlock.PART, DoubleLongPart.BACK);
        world.place(POS, tub);
        TestWorld.TestPlayer player = world.player();

        assertEquals(InteractionResult.SUCCESS, use(world, POS, player));
        SeatEntity seat = (SeatEntity) world.entities.get(0);
        assertSame(seat, player.m_20202_());
        // The back part of the tub is used, and the seat leaves TRIGGERED false when it spawns.
        assertFalse(world.m_8055_(POS).m_61143_(BathTubBlock.TRIGGERED));

        // TRIGGERED is set by placing a new state of the same block, which keeps its block entity,
        // and the value must survive the seat's removal.
        world.place(POS, tub.m_61124_(BathTubBlock.TRIGGERED, true));
        seat.m_142687_(Entity.RemovalReason.DISCARDED);
        assertTrue(world.m_8055_(POS).m_61143_(BathTubBlock.TRIGGERED));
    }

    @Test
    void ridingATelescopeTurnsItsHeadToTheRidersView() {
        TestWorld world = new TestWorld(false);
        world.place(POS, ModBlocks.TELESCOPE.m_49966_().m_61124_(BlockStateProperties.f_61374_, Direction.NORTH));
        TestWorld.TestPlayer player = world.player();
        use(world, POS, player);
        SeatEntity seat = (SeatEntity) world.entities.get(0);
        // The seat is put at the block's centre at base height before the tick.
        seat.m_6034_(POS.m_123341_() + 0.5, POS.m_123342_(), POS.m_123343_() + 0.5);

        // Looking 30 degrees right of north and steeply up (pitch -80: up is negative).
        player.m_146922_(210.0F);
        player.m_146926_(-80.0F);
        // One seat tick copies the rider's view to the telescope: yaw 210 against a north-facing
        // telescope gives 30, and pitch -80 gives 60.
        seat.m_8119_();

        TelescopeBlockEntity telescope = (TelescopeBlockEntity) world.m_7702_(POS);
        assertEquals(30.0F, telescope.getYaw(), 1e-4);
        assertEquals(60.0F, telescope.getPitch(), 1e-4);
    }
}
