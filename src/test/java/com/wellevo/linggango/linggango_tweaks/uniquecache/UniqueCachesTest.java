/*
 * UniqueCaches.reward marks a stack with the awakening level under SimplySwordsComponents. claim
 * takes the cache in the player's hand and a chosen item id. A cache is used up only when the pick
 * is in that tier's pool, so an empty or non-matching pool consumes nothing.
 */
package com.wellevo.linggango.linggango_tweaks.uniquecache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.item.UniqueCacheItem;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

class UniqueCachesTest {

    @Test
    void aRewardComesAwakenedToLevelFour() {
        ItemStack reward = UniqueCaches.reward(new Item(new Item.Properties()));
        assertEquals(UniqueCaches.AWAKENING_LEVEL,
                reward.m_41783_().m_128469_("SimplySwordsComponents").m_128451_("simplyswords:awakening"));
    }

    @Test
    void aPickOutsideTheTierPoolConsumesNothing() {
        TestMod.start();
        ServerPlayer player = new ServerPlayer(null, new ServerLevel(null, Level.f_46428_, RandomSource.m_216327_()));
        // Two diamond-tier caches in the hand, so a consumed one would show as a count of 1.
        ItemStack cache = new ItemStack(new UniqueCacheItem(new Item.Properties(), "diamond"), 2);
        player.m_21008_(InteractionHand.MAIN_HAND, cache);
        // A stick is not in the diamond pool, which is empty in this setup, so the count stays at
        // 2.
        UniqueCaches.claim(player, InteractionHand.MAIN_HAND, new ResourceLocation("minecraft", "stick"));
        assertEquals(2, cache.m_41613_());
        assertTrue(UniqueCaches.pool("diamond").isEmpty());
        // Without a cache in the hand the pick is ignored.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // With an empty hand there is no cache to claim, and the earlier stack is untouched.
        UniqueCaches.claim(player, InteractionHand.MAIN_HAND, new ResourceLocation("minecraft", "stick"));
        assertEquals(2, cache.m_41613_());
    }
}
