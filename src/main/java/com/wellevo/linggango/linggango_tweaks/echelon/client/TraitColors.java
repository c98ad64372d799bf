package com.wellevo.linggango.linggango_tweaks.echelon.client;

import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierDefinition;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Maps a tier's headline attribute to a fixed "trait accent" colour.
 *
 * <p>The headline is the first positive modifier of the tier whose attribute has an
 * accent; a tier without one gets {@link #NONE}. Results are cached per tier id and
 * reset when the tier registry's generation changes.
 */
public final class TraitColors {
    private TraitColors() {
    }

    /** Sentinel: no trait accent. */
    public static final int NONE = -1;

    /**
     * This map is written only by the static initializer below and only read afterwards.
     */
    private static final Map<ResourceLocation, Integer> ACCENTS = new HashMap<>();

    /** Registers an accent; ids without a namespace use {@code minecraft}. */
    private static void put(String id, int rgb) {
        // The id is split at the first colon. For example, "ars_nouveau:ars_nouveau.perk.max_mana"
        // has namespace ars_nouveau and keeps the dots in its path.
        int colon = id.indexOf(':');
        ResourceLocation key = colon < 0
                ? ResourceLocation.fromNamespaceAndPath("minecraft", id)
                : ResourceLocation.fromNamespaceAndPath(id.substring(0, colon), id.substring(colon + 1));
        // Re-registering an id overwrites its earlier colour.
        ACCENTS.put(key, rgb);
    }

    static {
        // Damage.
        put("minecraft:generic.attack_damage", 0xE8574C);
        put("brutality:lethality", 0xC0392B);
        put("brutality:armor_penetration", 0xE07A3C);
        put("linggango_tweaks:gun_damage", 0xD9704A);
        put("attributeslib:arrow_damage", 0xE06A55);
        put("attributeslib:crit_damage", 0xE09B3D);
        put("attributeslib:crit_chance", 0xD9A05B);
        put("attributeslib:life_steal", 0xC75B7A);

        // Summons.
        put("irons_spellbooks:summon_damage", 0x9B6BD6);
        put("tiered:generic.summon_health", 0x8D7BD1);

        // Speed.
        put("minecraft:generic.attack_speed", 0x5FBF7A);
        put("attributeslib:draw_speed", 0x4FB894);
        put("attributeslib:arrow_velocity", 0x7CBF5A);
        put("minecraft:generic.movement_speed", 0x4FBFB0);
        put("tiered:generic.dig_speed", 0x8FBF4A);
        put("irons_spellbooks:cast_time_reduction", 0x55B98F);
        put("linggango_tweaks:roll_recharge", 0x4FB878);
        put("linggango_tweaks:roll_count", 0x4FB878);

        // Defensive.
        put("minecraft:generic.armor", 0x7FA3C9);
        put("minecraft:generic.max_health", 0xD9556E);
        put("tiered:generic.durable", 0xB08A55);

        // Utility.
        put("minecraft:generic.luck", 0x86C34F);
        put("tiered:generic.fortune", 0x57B96A);
        put("attributeslib:experience_gained", 0x9CC24A);
        put("forge:block_reach", 0x58AFC4);
        put("linggango_tweaks:roll_distance", 0x5AA8C9);

        // Spell stats.
        put("irons_spellbooks:spell_power", 0x9B7BE0);
        put("gtbcs_spell_lib:spell_damage", 0x9B7BE0);
        put("gtbcs_spell_lib:spell_crit_chance", 0xC79BE8);
        put("gtbcs_spell_lib:spell_crit_damage", 0xAE86E0);
        // Mana and per-school spell power.
        put("tiered:generic.ars_spell_power", 0x6BB8E0);
        put("ars_nouveau:ars_nouveau.perk.max_mana", 0x5C93D9);
        put("ars_nouveau:ars_nouveau.perk.mana_regen", 0x7BA8DE);
        put("irons_spellbooks:fire_spell_power", 0xE8703C);
        put("irons_spellbooks:ice_spell_power", 0x7FC9E8);
        put("irons_spellbooks:lightning_spell_power", 0xD9C05F);
        put("irons_spellbooks:nature_spell_power", 0x63C25F);
        put("irons_spellbooks:blood_spell_power", 0xB03448);
        put("irons_spellbooks:holy_spell_power", 0xDCD2B0);
        put("irons_spellbooks:ender_spell_power", 0x8A5CC7);
        put("irons_spellbooks:evocation_spell_power", 0xCE6FB0);
        put("irons_spellbooks:eldritch_spell_power", 0x4FAF95);
        put("gtbcs_geomancy_plus:geo_spell_power", 0xB08052);
        put("traveloptics:aqua_spell_power", 0x45A8C9);
    }

    /** Trait accent for this stack's tier, or {@link #NONE} if it has no recognized headline. */
    public static int accent(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return NONE;
        return accentFor(TierNbt.rawTierId(stack));
    }

    /** Trait accent for a tier id, or {@link #NONE} with no recognized headline. */
    public static int accentFor(String tierId) {
        ResourceLocation headline = headlineFor(tierId);
        // resolveHeadline returns only ids present in ACCENTS, so getOrDefault falls back only if
        // that changes.
        return headline == null ? NONE : ACCENTS.getOrDefault(headline, NONE);
    }

    /** The headline attribute that this stack's trait color follows. */
    public static ResourceLocation headline(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        return headlineFor(TierNbt.rawTierId(stack));
    }

    /** Headline attribute of a tier id, cached until the tier registry changes. */
    public static ResourceLocation headlineFor(String tierId) {
        if (tierId == null || tierId.isEmpty()) return null;
        int generation = TierRegistry.INSTANCE.generation();
        // The volatile field is read once, so this call works against a single map even if another
        // thread swaps it.
        Map<String, Optional<ResourceLocation>> cache = resolvedHeadlines;
        // A new registry generation discards every cached headline by replacing the map rather
        // than clearing it.
        if (generation != resolvedGeneration) {
            cache = new ConcurrentHashMap<>();
            resolvedHeadlines = cache;
            resolvedGeneration = generation;
        }
        // Misses are cached as empty Optionals, because ConcurrentHashMap cannot hold null and a
        // null result would not be stored.
        return cache.computeIfAbsent(tierId, id ->
                Optional.ofNullable(resolveHeadline(id))).orElse(null);
    }

    private static ResourceLocation resolveHeadline(String tierId) {
        // An id that fails to parse yields null, which gives no headline.
        ResourceLocation id = ResourceLocation.m_135820_(tierId);
        TierDefinition tier = id == null ? null : TierRegistry.INSTANCE.get(id);
        if (tier == null) return null;
        for (TierDefinition.Modifier m : tier.attributes) {
            // Modifiers are checked in declared order, and zero or negative amounts are skipped.
            // The first accented attribute wins.
            if (m != null && m.amount() > 0 && ACCENTS.containsKey(m.attributeId())) return m.attributeId();
        }
        return null;
    }

    private static volatile Map<String, Optional<ResourceLocation>> resolvedHeadlines = new ConcurrentHashMap<>();
    /**
     * Starting at -1 makes the first lookup adopt the registry's current generation, unless that
     * generation is itself -1.
     */
    private static volatile int resolvedGeneration = -1;
}
