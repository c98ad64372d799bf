/*
 * Drives the sink and bathtub water logic by calling the shared static tick of
 * AbstractWaterHoldingBlockEntity directly and by calling the block's use handler with an upward
 * hit at the block. A sneaking use toggles the tap and reports a message key, and an empty-hand
 * use drains. While the tap is on and a source is in reach, the timer counts up to 20, then
 * CONTAINS turns to WATER and the timer goes back to 0. The bathtub test registers a soap item
 * under the supplementaries id, so it starts the mod first to have a live item registry.
 */
package com.wellevo.linggango.cozyhome.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.cozyhome.TestWorld;
import com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.AbstractWaterHoldingBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.bathtub.BathTubBlock;
import com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.sink.AbstractSinkBlock;
import com.wellevo.linggango.cozyhome.block.util.enums.ContainsBlock;
import com.wellevo.linggango.linggango_tweaks.TestMod;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryManager;

class WaterHoldingTest {
    private static final BlockPos SINK = new BlockPos(3, 64, 3);

    /**
     * Reads the block state and the block entity again on every pass, because a tick can change
     * the state (for example CONTAINS), and a state kept from an earlier pass would be out of
     * date.
     */
    private static void tick(TestWorld world, BlockPos pos, int times) {
        for (int i = 0; i < times; i++) {
            AbstractWaterHoldingBlockEntity.tick(world, pos, world.m_8055_(pos), (AbstractWaterHoldingBlockEntity) world.m_7702_(pos));
        }
    }

    /**
     * Calls the block's use handler with the main hand and an upward hit at pos and returns its
     * result; the held stack and the sneaking flag decide which action runs.
     */
    private static InteractionResult use(TestWorld world, BlockPos pos, TestWorld.TestPlayer player) {
        BlockState state = world.m_8055_(pos);
        return state.m_60734_().m_6227_(state, world, pos, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    @Test
    void aSinkTurnedOnFillsFromTheWaterBelowAfterTwentyTicks() {
        TestWorld world = new TestWorld(false);
        world.place(SINK, ModBlocks.OAK_SINK_COUNTER.m_49966_());
        world.place(SINK.m_7495_(), TestWorld.WATER.m_49966_());
        TestWorld.TestPlayer player = world.player();
        // Sneaking makes this use toggle the tap rather than take or drain liquid.
        player.m_20260_(true);

        assertEquals(InteractionResult.SUCCESS, use(world, SINK, player));
        assertEquals("message.lg_cozyhome.liquid_flow_on", player.messages.get(0));

        // After 19 ticks the timer reads 19 and nothing is filled; the 20th tick fills the sink
        // and resets the timer to 0, so filling takes exactly 20 ticks.
        tick(world, SINK, 19);
        assertEquals(ContainsBlock.NONE, world.m_8055_(SINK).m_61143_(AbstractSinkBlock.CONTAINS));
        assertEquals(19, ((AbstractWaterHoldingBlockEntity) world.m_7702_(SINK)).timer);
        tick(world, SINK, 1);
        assertEquals(ContainsBlock.WATER, world.m_8055_(SINK).m_61143_(AbstractSinkBlock.CONTAINS));
        assertEquals(0, ((AbstractWaterHoldingBlockEntity) world.m_7702_(SINK)).timer);

        // An empty hand drains it; a sneaking use turns the tap off again.
        player.m_20260_(false);
        use(world, SINK, player);
        assertEquals(ContainsBlock.NONE, world.m_8055_(SINK).m_61143_(AbstractSinkBlock.CONTAINS));
        player.m_20260_(true);
        use(world, SINK, player);
        assertEquals("message.lg_cozyhome.liquid_flow_off", player.messages.get(1));
    }

    @Test
    void withoutASourceOrWhenOffNothingPours() {
        TestWorld world = new TestWorld(false);
        world.place(SINK, ModBlocks.OAK_SINK_COUNTER.m_49966_());
        TestWorld.TestPlayer player = world.player();
        player.m_20260_(true);
        // With no source below, the tap does not turn on and the player is told why, so 40 ticks
        // later the timer is still 0.
        use(world, SINK, player);
        assertEquals("message.lg_cozyhome.needs_liquid_source_nearby", player.messages.get(0));
        tick(world, SINK, 40);
        assertEquals(0, ((AbstractWaterHoldingBlockEntity) world.m_7702_(SINK)).timer);

        // A source but the tap is off.
        TestWorld off = new TestWorld(false);
        off.place(SINK, ModBlocks.OAK_SINK_COUNTER.m_49966_());
        off.place(SINK.m_7495_(), TestWorld.WATER.m_49966_());
        // No use ever happened in this world, so the water below is ignored for all 40 ticks.
        tick(off, SINK, 40);
        assertEquals(ContainsBlock.NONE, off.m_8055_(SINK).m_61143_(AbstractSinkBlock.CONTAINS));
    }

    @Test
    void bothHalvesOfABathtubFillTogetherAndSoapCountsOnlyInWater() {
        // The mod start has to run before the soap item can be registered into the active item
        // registry.
        TestMod.start();
        Item soap = new Item(new Item.Properties());
        RegistryManager.ACTIVE.getRegistry(Registries.f_256913_).register(new ResourceLocation("supplementaries", "soap"), soap);

        TestWorld world = new TestWorld(false);
        TestWorld.TestPlayer player = world.player();
        player.m_146922_(180.0F);
        BlockState back = ModBlocks.BATHTUB.m_49966_().m_61124_(BathTubBlock.FACING, Direction.NORTH);
        world.place(SINK, back);
        // The placement hook builds the second half, which the test then expects one block north
        // of SINK.
        ModBlocks.BATHTUB.m_6402_(world, SINK, back, player, ItemStack.f_41583_);
        BlockPos front = SINK.m_121945_(Direction.NORTH);
        assertTrue(world.m_8055_(front).m_60713_(ModBlocks.BATHTUB));

        // Soap in an empty tub: it asks for liquid and stays in hand.
        ItemStack soaps = new ItemStack(soap, 2);
        // A new player holds the same stack object, so the count read afterwards shows whether any
        // soap was taken.
        use(world, front, world.player().holding(soaps));
        assertEquals(2, soaps.m_41613_());

        // The back end pulls from behind it (south).
        world.place(SINK.m_121945_(Direction.SOUTH), TestWorld.WATER.m_49966_());
        // Setting TRIGGERED on the back half directly switches the flow on for the ticks below,
        // without going through a use.
        world.place(SINK, world.m_8055_(SINK).m_61124_(BathTubBlock.TRIGGERED, true));
        tick(world, SINK, 20);
        assertEquals(ContainsBlock.WATER, world.m_8055_(SINK).m_61143_(BathTubBlock.CONTAINS));
        // Only the back half is ticked, yet the front half also reads WATER, so filling one half
        // fills the pair.
        assertEquals(ContainsBlock.WATER, world.m_8055_(front).m_61143_(BathTubBlock.CONTAINS));

        TestWorld.TestPlayer washing = world.player().holding(soaps);
        assertEquals(InteractionResult.SUCCESS, use(world, front, washing));
        assertEquals(1, soaps.m_41613_());
        // One of the 2 soaps is used up, and the front half's soupTime is set to 200.
        assertEquals(200, ((AbstractWaterHoldingBlockEntity) world.m_7702_(front)).soupTime);
    }
}
