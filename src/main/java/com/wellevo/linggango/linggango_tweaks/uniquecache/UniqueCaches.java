/*
 * Lets a player trade a held unique cache for one unique weapon of that cache's tier. pool builds
 * the choices for a tier: items in the forge tools tag for that tier that are also in either
 * uniques tag, sorted by registry id. claim checks the held item and the requested reward against
 * that pool, then takes one cache and gives the stack built by reward.
 */
package com.wellevo.linggango.linggango_tweaks.uniquecache;

import com.wellevo.linggango.linggango_tweaks.item.UniqueCacheItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class UniqueCaches {
    /**
     * Written into every reward stack by reward() as the awakening value.
     */
    public static final int AWAKENING_LEVEL = 4;

    private static final TagKey<Item> SIMPLY_SWORDS_UNIQUES = tag("simplyswords:uniques");
    private static final TagKey<Item> SIMPLY_MORE_UNIQUES = tag("simplymore:uniques");

    private UniqueCaches() {}

    private static TagKey<Item> tag(String id) {
        return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(id));
    }

    public static List<Item> pool(String tier) {
        List<Item> items = new ArrayList<>();
        // Example: tier "iron" looks up the tag "forge:iron_tools"; the list is rebuilt on every
        // call and is empty when no tool in that tag is a unique.
        for (Holder<Item> item : BuiltInRegistries.f_257033_.m_206058_(tag("forge:" + tier + "_tools"))) {
            if (item.m_203656_(SIMPLY_SWORDS_UNIQUES) || item.m_203656_(SIMPLY_MORE_UNIQUES)) items.add(item.m_203334_());
        }
        // Sorting by the registry id string makes two calls give the same order for the same
        // registry contents.
        items.sort(Comparator.comparing(item -> BuiltInRegistries.f_257033_.m_7981_(item).toString()));
        return items;
    }

    public static ItemStack reward(Item item) {
        ItemStack stack = new ItemStack(item);
        CompoundTag components = new CompoundTag();
        // The finished stack carries the value as "simplyswords:awakening" inside a compound
        // stored under "SimplySwordsComponents".
        components.m_128405_("simplyswords:awakening", AWAKENING_LEVEL);
        stack.m_41784_().m_128365_("SimplySwordsComponents", components);
        return stack;
    }

    public static void claim(ServerPlayer player, InteractionHand hand, ResourceLocation rewardId) {
        ItemStack one = player.m_21120_(hand);
        // Returns without changes when the hand holds no cache, so nothing is consumed.
        if (!(one.m_41720_() instanceof UniqueCacheItem cache)) return;
        Item reward = BuiltInRegistries.f_257033_.m_7745_(rewardId);
        // Only a reward from the held cache's own tier pool is accepted; any other id returns
        // before the cache is taken.
        if (!pool(cache.tier()).contains(reward)) return;
        one.m_41774_(1);
        player.m_150109_().m_150079_(reward(reward));
        player.m_5661_(Component.m_237110_("linggango_tweaks.unique_cache.claimed", reward.m_41466_()), false);
    }
}
