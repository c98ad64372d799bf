/*
 * Exercises using and picking the tent, the wall clock's tick and the telescope's moon check, all
 * in a server-side TestWorld. The use helper calls the block's use method at POS with a hit on the
 * centre of its top face. Each test therefore only places a block, sets up a player, and checks
 * the returned result together with the stored state and block entity.
 */
package com.wellevo.linggango.cozyhome.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.cozyhome.TestWorld;
import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.cozyhome.block.custom.clocks.wall_clock.WallClockBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.restored.TentBlock;
import com.wellevo.linggango.cozyhome.block.custom.restored.TentBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.telescope.TelescopeBlock;
import com.wellevo.linggango.cozyhome.util.ModDyeUtil;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class FurnitureUseTest {
    static final BlockPos POS = new BlockPos(2, 65, -3);
    static final DyeItem RED_DYE = new DyeItem(DyeColor.RED, new Item.Properties());

    static InteractionResult use(TestWorld world, TestWorld.TestPlayer player) {
        BlockState state = world.m_8055_(POS);
        return state.m_60734_().m_6227_(state, world, POS, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(POS), Direction.UP, POS, false));
    }

    @Test
    void anEmptyHandOpensAndClosesTheTent() {
        TestWorld world = new TestWorld(false);
        world.place(POS, ModBlocks.TENT.m_49966_());

        // An empty hand gets CONSUME and flips OPEN to true, and a second use flips it back.
        assertEquals(InteractionResult.CONSUME, use(world, world.player()));
        assertTrue(world.m_8055_(POS).m_61143_(TentBlock.OPEN));
        use(world, world.player());
        assertFalse(world.m_8055_(POS).m_61143_(TentBlock.OPEN));
        // Any other item is left to its own use.
        assertEquals(InteractionResult.PASS, use(world, world.player().holding(new ItemStack(new Item(new Item.Properties())))));
    }

    @Test
    void dyeRecoloursTheTentOnceAndKeepsItClosed() {
        TestWorld world = new TestWorld(false);
        BlockState tent = ModBlocks.TENT.m_49966_();
        world.place(POS, tent);
        ItemStack placed = new ItemStack(new Item(new Item.Properties()));
        ModDyeUtil.setItemColor(placed, 0xFF123456);
        // With a null placer, the colour comes from the placed stack alone and becomes colour 0 of
        // the tent's block entity.
        ModBlocks.TENT.m_6402_(world, POS, tent, null, placed);
        TentBlockEntity tentEntity = (TentBlockEntity) world.m_7702_(POS);
        assertEquals(0xFF123456, tentEntity.getColor(0));

        // The stack starts at two, so one dye remains after a successful recolour and the repeat
        // can show the count unchanged.
        ItemStack dye = new ItemStack(RED_DYE, 2);
        TestWorld.TestPlayer player = world.player().holding(dye);
        assertEquals(InteractionResult.SUCCESS, use(world, player));
        // One use sets the expected red value at index 0, takes exactly one dye and leaves the
        // tent closed.
        assertEquals(0xFFB02E26, tentEntity.getColor(0));
        assertEquals(1, dye.m_41613_());
        assertFalse(world.m_8055_(POS).m_61143_(TentBlock.OPEN));

        // The same colour again only tells the player and keeps the dye.
        use(world, player);
        // A repeat with the same colour takes nothing, and the first recorded message is this
        // translation key.
        assertEquals(1, dye.m_41613_());
        assertEquals("message.lg_cozyhome.same_color", player.messages.get(0));
    }

    @Test
    void pickingADyedTentGivesATentOfItsColour() {
        TestMod.start();
        TestWorld world = new TestWorld(false);
        BlockState tent = ModBlocks.TENT.m_49966_();
        world.place(POS, tent);
        ((TentBlockEntity) world.m_7702_(POS)).setColor(0xFF3C44AA);

        // The picked stack must be the tent's own block item carrying the block entity's colour at
        // index 0.
        ItemStack picked = ModBlocks.TENT.m_7397_(world, POS, tent);
        assertSame(ModBlocks.TENT, ((BlockItem) picked.m_41720_()).m_40614_());
        assertEquals(0xFF3C44AA, ModDyeUtil.getItemColor(picked, 0));
    }

    @Test
    void theWallClockHandsFollowTheTimeOfDay() {
        TestWorld world = new TestWorld(false);
        world.place(POS, ModBlocks.OAK_WALL_CLOCK.m_49966_());
        WallClockBlockEntity clock = (WallClockBlockEntity) world.m_7702_(POS);

        world.dayTime = 9000L;
        // At dayTime 9000, one tick puts the hour hand at 90 and the minute hand at 0.
        WallClockBlockEntity.tick(world, POS, world.m_8055_(POS), clock);
        assertEquals(90.0F, clock.currentHourHandAngle, 1e-3);
        assertEquals(0.0F, clock.currentMinuteHandAngle, 1e-3);

        world.dayTime = 24000L + 500L;
        // After one full day plus 500 ticks, the earlier current hour angle of 90 becomes the last
        // angle, and the new angles are 195 for the hour hand and 180 for the minute hand.
        WallClockBlockEntity.tick(world, POS, world.m_8055_(POS), clock);
        assertEquals(90.0F, clock.lastHourHandAngle, 1e-3);
        assertEquals(195.0F, clock.currentHourHandAngle, 1e-3);
        assertEquals(180.0F, clock.currentMinuteHandAngle, 1e-3);
    }

    @Test
    void theTelescopeSeesTheMoonOnlyWhenItIsUpAndInView() {
        TestWorld world = new TestWorld(false);
        BlockState telescope = ModBlocks.TELESCOPE.m_49966_();
        world.timeOfDay = 0.5F;
        // Yaw is 0 in all three checks, so only pitch and timeOfDay vary. At 0.5, pitch 90 sees
        // the moon and pitch 45 does not; at 0.0, pitch -90 does not either.
        assertTrue(TelescopeBlock.isFacingMoon(world, telescope, POS, 0.0F, 90.0F));
        assertFalse(TelescopeBlock.isFacingMoon(world, telescope, POS, 0.0F, 45.0F));
        world.timeOfDay = 0.0F;
        assertFalse(TelescopeBlock.isFacingMoon(world, telescope, POS, 0.0F, -90.0F));

        // For the default-state telescope, a player yaw of 30 maps to a model yaw of -150.
        assertEquals(-150.0F, TelescopeBlock.getModelYawForPlayerYaw(telescope, 30.0F), 1e-4);
    }
}
