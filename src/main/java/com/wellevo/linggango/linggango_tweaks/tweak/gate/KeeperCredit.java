package com.wellevo.linggango.linggango_tweaks.tweak.gate;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.Nullable;

/**
 * The chain's keeper credits, granted when a boss leaves the world killed.
 *
 * <p>Every player within {@link #RADIUS_SQR} of the boss, plus the killer (or the killer's owner), earns the
 * rule's advancement — provided they already hold the rule's prerequisite. Server-side only.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class KeeperCredit {

    /**
     * One credited boss: the entity that must fall, the advancement it grants, and the advancement that must
     * ALREADY be held for the grant to fire (an absent prerequisite advancement skips the whole rule).
     */
    record Rule(ResourceLocation boss, ResourceLocation advancement, @Nullable ResourceLocation requires) {
        Rule(String boss, String advancement, @Nullable String requires) {
            this(new ResourceLocation(boss), new ResourceLocation(advancement),
                    requires == null ? null : new ResourceLocation(requires));
        }
    }

    /**
     * The keeper chain. Ordered but not load-bearing — each rule matches its own boss and prerequisite.
     */
    static final List<Rule> RULES = List.of(
            // The clean adjacent chains.
            new Rule("armageddon_mod:the_iron_colossus", "armageddon_mod:the_iron_keeper", null),
            new Rule("armageddon_mod:the_gobelin_lord", "armageddon_mod:the_gold_keeper", "armageddon_mod:the_iron_keeper"),
            new Rule("armageddon_mod:arion_tyrant_of_the_emerald_wrath_soldat", "armageddon_mod:the_emerald_keeper", "armageddon_mod:the_gold_keeper"),

            // Diamond and Conqueror: one boss, two grants; Conqueror requires the diamond keeper.
            new Rule("armageddon_mod:eldoraththe_ancient_builder", "armageddon_mod:the_diamond_keeper", "armageddon_mod:the_emerald_keeper"),
            new Rule("armageddon_mod:eldoraththe_ancient_builder", "armageddon_mod:overworld_conqueror", "armageddon_mod:the_diamond_keeper"),

            // The Nether rung.
            new Rule("armageddon_mod:zoranththe_forgotten_one", "armageddon_mod:the_netherite_keeper", "armageddon_mod:the_diamond_keeper"),

            // The calamities chain.
            new Rule("armageddon_mod:the_elvenite_paladin", "armageddon_mod:the_elvenite_keeper", "armageddon_mod:the_netherite_keeper"),
            new Rule("armageddon_mod:vaedricthe_fallen_wanderer", "armageddon_mod:the_voiderite_keeper", "armageddon_mod:the_elvenite_keeper"),
            new Rule("armageddon_mod:bringer_of_doom_p_2", "armageddon_mod:bringer_od_doom_advancement", null),

            // The Discord fans out: it grants BOTH the Calamities death and the Cataclysm keeper at once.
            new Rule("armageddon_mod:the_discord", "armageddon_mod:the_calamities_death", "armageddon_mod:bringer_od_doom_advancement"),
            new Rule("armageddon_mod:the_discord", "armageddon_mod:the_cataclysm_keeper", "armageddon_mod:bringer_od_doom_advancement"),

            // The Cataclysm chain.
            new Rule("armageddon_mod:sanghor_lord_of_bloodp_2", "armageddon_mod:the_blood_keeper", "armageddon_mod:the_cataclysm_keeper"),
            new Rule("armageddon_mod:zoranth_newborn_of_the_zenith", "armageddon_mod:the_sun_keeper", "armageddon_mod:the_blood_keeper"),
            new Rule("armageddon_mod:nyxaris_the_veil_of_oblivion", "armageddon_mod:the_shadow_keeper", "armageddon_mod:the_sun_keeper"));

    /**
     * Credit radius (128 blocks), squared. The killer is always included besides.
     */
    static final double RADIUS_SQR = 128.0 * 128.0;

    private static @Nullable Map<EntityType<?>, Rule[]> byType;

    private KeeperCredit() {}

    /** @return {@link #RULES} resolved to entity types, built once; unresolvable ids are dropped. */
    private static Map<EntityType<?>, Rule[]> byType() {
        Map<EntityType<?>, Rule[]> map = byType;
        if (map == null) {
            Map<EntityType<?>, List<Rule>> grouped = new IdentityHashMap<>();
            for (Rule rule : RULES) {
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(rule.boss());
                // The round trip through getKey drops ids that the registry resolves to a default
                // entry instead of a real type.
                if (type == null || !rule.boss().equals(ForgeRegistries.ENTITY_TYPES.getKey(type))) {
                    continue;
                }
                grouped.computeIfAbsent(type, unused -> new ArrayList<>()).add(rule);
            }
            map = new IdentityHashMap<>();
            for (Map.Entry<EntityType<?>, List<Rule>> entry : grouped.entrySet()) {
                map.put(entry.getKey(), entry.getValue().toArray(Rule[]::new));
            }
            // Built lazily on first death and never rebuilt, so entity types registered later are
            // not picked up.
            byType = map;
        }
        return map;
    }

    /**
     * Credits the rules of a boss removed from a server level as killed.
     */
    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        Entity entity = event.getEntity();
        // Only a KILLED removal counts; discarding, unloading or a dimension change grants
        // nothing.
        if (entity.m_146911_() != Entity.RemovalReason.KILLED
                || !(entity instanceof LivingEntity boss)
                || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        Rule[] rules = byType().get(boss.m_6095_());
        if (rules == null) {
            return;
        }

        List<ServerPlayer> players = new ArrayList<>(4);
        for (ServerPlayer player : level.m_6907_()) {
            // Distance is squared and does not consider height; players in other levels are never
            // scanned.
            if (player.m_20280_(boss) <= RADIUS_SQR) {
                players.add(player);
            }
        }
        // An owned killer's credit goes to its owner.
        Entity killer = boss.m_21232_();
        if (killer instanceof OwnableEntity owned) {
            // The owner may be null or not a player, in which case no killer is added.
            killer = owned.m_269323_();
        }
        // The killer is added even when outside the radius, without being listed twice.
        if (killer instanceof ServerPlayer player && !players.contains(player)) {
            players.add(player);
        }
        if (players.isEmpty()) {
            return;
        }

        // The same death also pays out the unique cache drops.
        UniqueCacheDrops.grant(boss, players);

        ServerAdvancementManager manager =
                level.m_7654_().m_129889_();
        // Rules for one boss run in list order, so the diamond grant lands first and the Conqueror
        // rule sees it in the same pass.
        for (Rule rule : rules) {
            Advancement advancement = manager.m_136041_(rule.advancement());
            if (advancement == null) {
                continue;
            }
            Advancement required = rule.requires() == null ? null : manager.m_136041_(rule.requires());
            for (ServerPlayer member : players) {
                if (rule.requires() != null
                        && (required == null
                                || !member.m_8960_().m_135996_(required).m_8193_())) {
                    continue;
                }
                AdvancementProgress progress = member.m_8960_().m_135996_(advancement);
                if (progress.m_8193_()) {
                    continue;
                }
                // Award every remaining criterion.
                for (String criterion : progress.m_8219_()) {
                    member.m_8960_().m_135988_(advancement, criterion);
                }
            }
        }
    }
}
