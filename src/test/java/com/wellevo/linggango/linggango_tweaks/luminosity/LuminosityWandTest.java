/*
 * Checks the luminosity wand against the glow data of a level. Using the wand on a fixed block
 * cycles the stored glow, and using it while sneaking clears the glow. Block-break events posted
 * through TestMod also clear the glow, unless another listener cancels the break. Each test calls
 * TestMod.start and builds its own ServerLevel, each with a different Level key.
 */
package com.wellevo.linggango.linggango_tweaks.luminosity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

class LuminosityWandTest {
    /**
     * Every wand use and every glow read or write targets this one block, so all assertions look
     * at POS.
     */
    private static final BlockPos POS = new BlockPos(3, 64, 5);

    /**
     * Calls onItemUseFirst on the wand's item directly, with a main-hand context that hits the top
     * face of POS. It returns the item's result so the first call can check for CONSUME.
     */
    private static InteractionResult use(ServerPlayer player, ItemStack wand) {
        return wand.m_41720_().onItemUseFirst(wand, new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.f_82478_, Direction.UP, POS, false)));
    }

    @Test
    void theWandCyclesTheGlowAndOnlySettingCostsDurability() {
        TestMod.start();
        ServerLevel level = new ServerLevel(null, Level.f_46428_, null);
        ServerPlayer player = new ServerPlayer(null, level);
        ItemStack wand = new ItemStack(LinggangoItems.LUMINOSITY_WAND.get());
        // The wand must be in the main hand because use always builds its context with
        // InteractionHand.MAIN_HAND.
        player.m_21008_(InteractionHand.MAIN_HAND, wand);

        assertEquals(InteractionResult.CONSUME, use(player, wand));
        // The first use stores 15 at POS and the second stores 10. Together the two setting uses
        // leave m_41773_ at 2.
        assertEquals(15, GlowData.get(level).get(POS));
        use(player, wand);
        assertEquals(10, GlowData.get(level).get(POS));
        assertEquals(2, wand.m_41773_());

        // With m_20260_(true) set on the player, the third use must drop the glow to 0 and leave
        // m_41773_ at the 2 from before.
        player.m_20260_(true);
        use(player, wand);
        assertEquals(0, GlowData.get(level).get(POS), "sneaking clears");
        assertEquals(2, wand.m_41773_(), "clearing is free");
    }

    @Test
    void breakingAGlowingBlockClearsItsGlow() {
        TestMod.start();
        ServerLevel level = new ServerLevel(null, Level.f_46429_, null);
        GlowData.get(level).set(level, POS, 5);
        // The break event carries a player built on the same level. Posting it through TestMod
        // must make a glow handler reset POS to 0.
        TestMod.post(new BlockEvent.BreakEvent(level, POS, null, new ServerPlayer(null, level)));
        assertEquals(0, GlowData.get(level).get(POS));
    }

    @Test
    void aBreakThatAnotherHandlerCancelsKeepsTheGlow() {
        TestMod.start();
        ServerLevel level = new ServerLevel(null, Level.f_46430_, null);
        GlowData.get(level).set(level, POS, 5);
        // A protection check cancels the break: the block stays, and so does its light.
        TestMod.forgeBus().addListener((BlockEvent.BreakEvent event) -> {
            if (event.getLevel() == level) event.setCanceled(true);
        });
        TestMod.post(new BlockEvent.BreakEvent(level, POS, null, new ServerPlayer(null, level)));
        assertEquals(5, GlowData.get(level).get(POS));
    }
}
