package com.wellevo.linggango.linggango_tweaks.tweak.gate;

import com.wellevo.linggango.linggango_tweaks.registry.LinggangoItems;

import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Kill reward: a unique cache for each slain Armageddon boss. */
final class UniqueCacheDrops {

    /** Boss type to the cache tier it yields. Absent bosses grant nothing. */
    private static final Map<ResourceLocation, String> TIER_BY_BOSS = Map.of(
            new ResourceLocation("armageddon_mod:eldoraththe_ancient_builder"), "diamond",
            new ResourceLocation("armageddon_mod:zoranththe_forgotten_one"), "netherite",
            new ResourceLocation("armageddon_mod:the_elvenite_paladin"), "elvenite",
            new ResourceLocation("armageddon_mod:vaedricthe_fallen_wanderer"), "voiderite",
            new ResourceLocation("armageddon_mod:sanghor_lord_of_bloodp_2"), "bloody",
            new ResourceLocation("armageddon_mod:zoranth_newborn_of_the_zenith"), "helionite");

    private UniqueCacheDrops() {}

    /** Grants one unique_cache of the slain boss's tier to each given player. No-op if unmapped. */
    static void grant(LivingEntity boss, List<ServerPlayer> players) {
        // getKey may return the registry default for an unregistered type. That key is not in the
        // map, so nothing is granted.
        String tier = TIER_BY_BOSS.get(ForgeRegistries.ENTITY_TYPES.getKey(boss.m_6095_()));
        if (tier == null) return;

        for (ServerPlayer player : players) {
            // The cache goes through m_150079_ (place back in inventory); if the inventory is full,
            // the stack is dropped at the player. The message is sent either way.
            player.m_150109_().m_150079_(new ItemStack(LinggangoItems.UNIQUE_CACHES.get(tier).get()));
            player.m_5661_(Component.m_237115_("linggango_tweaks.unique_cache.granted"), false);
        }
    }
}
