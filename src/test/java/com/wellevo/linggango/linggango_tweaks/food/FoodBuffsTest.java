/*
 * Tests the food buffs given when a player finishes eating. The LivingEntityUseItemEvent.Finish
 * posted through TestMod reaches FoodBuffs, which scores the food from its nutrition and
 * saturation, picks a tier and applies that tier's effect. Tier thresholds come from
 * configuration, and FoodBuffTiers.tierFor holds the plain comparison against four thresholds.
 * apply is also called directly, to check that a buff is only ever replaced by a stronger one.
 * Each test calls TestMod.start first, so the event bus and registries are ready before effects
 * are looked up.
 */
package com.wellevo.linggango.linggango_tweaks.food;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;

class FoodBuffsTest {

    private static ServerPlayer player() {
        // A player in an overworld server level with no server behind it, which these tests use to
        // add and query effects.
        return new ServerPlayer(null, new ServerLevel(null, Level.f_46428_, RandomSource.m_216327_()));
    }

    private static ItemStack food(int nutrition, float saturation) {
        // Builds a one-off item whose food properties have exactly the given nutrition and
        // saturation.
        FoodProperties food = new FoodProperties.Builder().m_38760_(nutrition).m_38758_(saturation).m_38767_();
        return new ItemStack(new Item(new Item.Properties().m_41489_(food)));
    }

    private static void eat(ServerPlayer player, ItemStack stack) {
        // Fires the finish event with the same stack as before and after use, so the listener sees
        // and scores that food.
        TestMod.post(new LivingEntityUseItemEvent.Finish(player, stack, 0, stack));
    }

    @Test
    void aBigMealGivesItsTierBuff() {
        TestMod.start();
        ServerPlayer player = player();
        // 8 nutrition at 0.8: 8 + 12.8 = 20.8, over the default stuffed score of 20.
        eat(player, food(8, 0.8f));
        assertTrue(player.m_21023_(FoodBuffs.EXQUISITELY_STUFFED.get()));
        // Under the default configuration, the top tier's effect lasts 6000 ticks.
        assertEquals(6000, player.m_21124_(FoodBuffs.EXQUISITELY_STUFFED.get()).m_19557_());
    }

    @Test
    void tiersFollowTheConfiguredScores() {
        TestMod.start();
        // These scores follow nutrition + 2 x nutrition x saturation, the same formula as 20.8
        // above: 2 at 0.3 scores 3.2 for tier 0, 4 at 0.6 scores 8.8 for tier 1, and 7 at 0.6
        // scores 15.4 for tier 2.
        assertEquals(0, FoodBuffs.tierFor(new FoodProperties.Builder().m_38760_(2).m_38758_(0.3f).m_38767_()));
        assertEquals(1, FoodBuffs.tierFor(new FoodProperties.Builder().m_38760_(4).m_38758_(0.6f).m_38767_()));
        assertEquals(2, FoodBuffs.tierFor(new FoodProperties.Builder().m_38760_(7).m_38758_(0.6f).m_38767_()));
        // Out-of-order thresholds resolve to the highest tier reached.
        assertEquals(3, FoodBuffTiers.tierFor(5.0, 10.0, 1.0, 5.0));
    }

    @Test
    void aWeakerMealNeverReplacesAStrongerBuffButAStrongerOneReplacesWeaker() {
        TestMod.start();
        ServerPlayer player = player();
        // Tier 1 and then tier 2: the stronger buff removes the weaker one, so WELL_FED is gone
        // and PLENTY_SATISFIED is active.
        FoodBuffs.apply(player, 1);
        FoodBuffs.apply(player, 2);
        assertFalse(player.m_21023_(FoodBuffs.WELL_FED.get()));
        assertTrue(player.m_21023_(FoodBuffs.PLENTY_SATISFIED.get()));
        // Applying tier 1 again while tier 2 is active must leave WELL_FED off.
        FoodBuffs.apply(player, 1);
        assertFalse(player.m_21023_(FoodBuffs.WELL_FED.get()));
    }

    @Test
    void itemsThatAreNotFoodGiveNothing() {
        TestMod.start();
        ServerPlayer player = player();
        // An item with no food properties must give no buff of any tier.
        eat(player, new ItemStack(new Item(new Item.Properties())));
        assertFalse(player.m_21023_(FoodBuffs.WELL_FED.get()));
        assertFalse(player.m_21023_(FoodBuffs.PLENTY_SATISFIED.get()));
        assertFalse(player.m_21023_(FoodBuffs.EXQUISITELY_STUFFED.get()));
    }
}
