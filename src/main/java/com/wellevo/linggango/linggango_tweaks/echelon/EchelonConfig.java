/*
 * Builds two Forge config specs in the static block and exposes every value through a static
 * getter. The first spec holds common gameplay settings and the second holds client display
 * settings. Most getters read through helpers that catch IllegalStateException and answer a
 * hard-coded default, so they can be called before a spec has loaded. snapshot() captures the
 * reforging, set-bonus and tier-quality values, Synced.write and Synced.read carry them through a
 * FriendlyByteBuf, and applySynced installs them. While that snapshot is installed, those getters
 * answer from it. The volatile field holding it makes a swap on one thread visible to readers on
 * another.
 */
package com.wellevo.linggango.linggango_tweaks.echelon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Echelon's settings: the common spec (rolls, reforging, loot, set bonuses) and the client spec
 * (tooltips, frames, tabs). The server pushes the values clients also read as a {@link Synced}
 * snapshot; while one is applied, the getters answer from it instead of the local file.
 */
public final class EchelonConfig {

    /**
     * Built at the end of the common half of the static block and covers every category from
     * modifiers through setBonus.
     */
    public static final ForgeConfigSpec SPEC;
    /**
     * A separate spec from SPEC, and snapshot() reads none of its values, so client display
     * settings are never part of the synced data.
     */
    public static final ForgeConfigSpec CLIENT_SPEC;

    // ---- common ----
    private static final ForgeConfigSpec.BooleanValue CRAFTING_MODIFIER;
    private static final ForgeConfigSpec.BooleanValue MERCHANT_MODIFIER;
    private static final ForgeConfigSpec.BooleanValue ENTITY_ITEM_MODIFIER;
    private static final ForgeConfigSpec.BooleanValue ENTITY_LOOT_DROP_MODIFIER;
    private static final ForgeConfigSpec.BooleanValue LOOT_CONTAINER_MODIFIER;
    /**
     * A probability kept within 0..1 by defineInRange, which the getter narrows to float.
     */
    private static final ForgeConfigSpec.DoubleValue LOOT_CONTAINER_MODIFIER_CHANCE;
    private static final ForgeConfigSpec.BooleanValue REFORGE_MATERIAL_LOOT_MODIFIER;
    private static final ForgeConfigSpec.DoubleValue REFORGE_MATERIAL_LOOT_CHANCE;
    private static final ForgeConfigSpec.BooleanValue TREASURE_BAG_DROP_MODIFIER;
    /**
     * These four paths are plain strings with no validation, and their getters read them without a
     * fallback.
     */
    private static final ForgeConfigSpec.ConfigValue<String> ENTITY_LOOT_DROP_PROFILES_FILE;
    private static final ForgeConfigSpec.ConfigValue<String> REFORGE_MATERIAL_LOOT_PROFILES_FILE;
    private static final ForgeConfigSpec.ConfigValue<String> TREASURE_BAG_PROFILES_FILE;
    private static final ForgeConfigSpec.ConfigValue<String> DIMENSION_TIER_PROFILES_FILE;
    /**
     * Six weights indexed by tier minus one; the validator only checks that each element is an
     * Integer, so length and sign are not enforced by the spec.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends Integer>> ENTITY_TIER_WEIGHTS;
    private static final ForgeConfigSpec.BooleanValue USE_DIMENSION_TIER_WEIGHTS;
    private static final ForgeConfigSpec.BooleanValue DIMENSION_WEIGHTS_ZERO_NO_MODIFIER;
    /**
     * One list value per tier, appended in tier order by the loop in the static block, so index
     * tier-1 always finds that tier's entry.
     */
    private static final List<ForgeConfigSpec.ConfigValue<List<? extends String>>> TIER_QUALITIES = new ArrayList<>();
    private static final ForgeConfigSpec.DoubleValue REFORGE_MODIFIER;
    private static final ForgeConfigSpec.DoubleValue LUCK_REFORGE_MODIFIER;
    private static final ForgeConfigSpec.BooleanValue ALLOW_REFORGING_DAMAGED;
    private static final ForgeConfigSpec.DoubleValue QUALITY_UPGRADE_CHANCE;
    private static final ForgeConfigSpec.DoubleValue STARDUST_CHANCE;
    private static final ForgeConfigSpec.DoubleValue PERFECT_ROLL_CHANCE;
    private static final ForgeConfigSpec.DoubleValue PERFECT_PITY_STEP;
    private static final ForgeConfigSpec.IntValue PERFECT_PITY_GUARANTEE;
    private static final ForgeConfigSpec.DoubleValue LUCK_PERFECT_MODIFIER;
    private static final ForgeConfigSpec.BooleanValue ENABLE_ARMOR_SET_BONUSES;
    private static final ForgeConfigSpec.DoubleValue ARMOR_SET_BONUS_MULTIPLIER;
    private static final ForgeConfigSpec.DoubleValue ARMOR_SET_PERFECT_BONUS_PERCENT;

    // ---- client ----
    private static final ForgeConfigSpec.BooleanValue TIERED_TOOLTIP;
    private static final ForgeConfigSpec.BooleanValue CENTER_NAME;
    private static final ForgeConfigSpec.BooleanValue SHOW_REFORGING_TAB;
    private static final ForgeConfigSpec.BooleanValue RARITY_FRAMES;
    /**
     * Bounded 0..5 like RARITY_AURA_MIN_BAND, with a lower default (2 against 4).
     */
    private static final ForgeConfigSpec.IntValue RARITY_FRAME_MIN_BAND;
    private static final ForgeConfigSpec.BooleanValue RARITY_AURA;
    private static final ForgeConfigSpec.IntValue RARITY_AURA_MIN_BAND;
    private static final ForgeConfigSpec.BooleanValue JEI_RESERVE_EXTRA_AREAS;

    /** The names of tiers 1..6, used as the default quality list of each tier. */
    private static final String[] TIER_NAMES = { "common", "uncommon", "rare", "epic", "legendary", "mythic" };

    /** The server's values while connected to a remote server, else null (local values apply). */
    private static volatile Synced synced;

    static {
        // Each push opens a category and its matching pop closes it, so every value defined in
        // between gets a nested path such as modifiers.craftingModifier; an unbalanced pop would
        // misplace every later key.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.push("modifiers");
        CRAFTING_MODIFIER = b.comment("Roll a tier onto crafted items").define("craftingModifier", true);
        MERCHANT_MODIFIER = b.comment("Roll a tier onto items bought from merchants").define("merchantModifier", true);
        ENTITY_ITEM_MODIFIER = b.comment("Roll a tier onto the gear mobs spawn with").define("entityItemModifier", true);
        ENTITY_LOOT_DROP_MODIFIER = b.comment("Roll a tier onto gear mobs drop").define("entityLootDropModifier", true);
        LOOT_CONTAINER_MODIFIER = b.comment("Roll a tier onto gear in generated loot").define("lootContainerModifier", true);
        // No comment() call precedes this define, so the entry carries no description; comment()
        // only attaches to the next define.
        LOOT_CONTAINER_MODIFIER_CHANCE = b.defineInRange("lootContainerModifierChance", 1.0, 0.0, 1.0);
        REFORGE_MATERIAL_LOOT_MODIFIER = b.comment("Add reforge materials to loot containers").define("reforgeMaterialLootModifier", true);
        REFORGE_MATERIAL_LOOT_CHANCE = b.defineInRange("reforgeMaterialLootChance", 0.1, 0.0, 1.0);
        TREASURE_BAG_DROP_MODIFIER = b.comment("Roll a tier onto items from treasure bags").define("treasureBagDropModifier", true);
        b.pop();

        b.push("profiles");
        ENTITY_LOOT_DROP_PROFILES_FILE = b.comment("Entity drop profiles, relative to the config folder")
                .define("entityLootDropProfilesFile", "echelon/echelon-entity-drop-profiles.txt");
        REFORGE_MATERIAL_LOOT_PROFILES_FILE = b.define("reforgeMaterialLootProfilesFile", "echelon/echelon-reforge-material-profiles.txt");
        TREASURE_BAG_PROFILES_FILE = b.define("treasureBagProfilesFile", "echelon/echelon-treasure-bag-profiles.txt");
        DIMENSION_TIER_PROFILES_FILE = b.define("dimensionTierProfilesFile", "echelon/echelon-dimension-tier-profiles.txt");
        b.pop();

        b.push("weights");
        ENTITY_TIER_WEIGHTS = b.comment("Weights of tiers 1..6 for mob gear and drops")
                .defineList("entityTierWeights", List.of(60, 25, 10, 4, 1, 0), o -> o instanceof Integer);
        USE_DIMENSION_TIER_WEIGHTS = b.define("useDimensionTierWeights", false);
        DIMENSION_WEIGHTS_ZERO_NO_MODIFIER = b.define("dimensionTierWeightsZeroMeansNoModifier", true);
        // Produces keys tier1Qualities through tier6Qualities, each defaulting to a one-element
        // list from TIER_NAMES, e.g. tier 3 defaults to [rare].
        for (int tier = 1; tier <= 6; tier++) {
            TIER_QUALITIES.add(b.comment("Qualities a tier " + tier + " roll draws from")
                    .defineList("tier" + tier + "Qualities", List.of(TIER_NAMES[tier - 1]), o -> o instanceof String));
        }
        b.pop();

        b.push("reforge");
        REFORGE_MODIFIER = b.defineInRange("reforgeModifier", 0.9, 0.0, 1.0);
        LUCK_REFORGE_MODIFIER = b.defineInRange("luckReforgeModifier", 0.0, 0.0, 1.0);
        ALLOW_REFORGING_DAMAGED = b.define("allowReforgingDamaged", true);
        QUALITY_UPGRADE_CHANCE = b.defineInRange("qualityUpgradeChance", 0.1, 0.0, 1.0);
        STARDUST_CHANCE = b.defineInRange("stardustChance", 0.05, 0.0, 1.0);
        PERFECT_ROLL_CHANCE = b.defineInRange("perfectRollChance", 0.02, 0.0, 1.0);
        PERFECT_PITY_STEP = b.defineInRange("perfectPityStep", 0.005, 0.0, 1.0);
        PERFECT_PITY_GUARANTEE = b.defineInRange("perfectPityGuarantee", 100, 0, 100000);
        LUCK_PERFECT_MODIFIER = b.defineInRange("luckPerfectModifier", 0.1, 0.0, 10.0);
        b.pop();

        b.push("setBonus");
        ENABLE_ARMOR_SET_BONUSES = b.define("enableArmorSetBonuses", true);
        ARMOR_SET_BONUS_MULTIPLIER = b.defineInRange("armorSetBonusMultiplier", 0.25, 0.0, 10.0);
        ARMOR_SET_PERFECT_BONUS_PERCENT = b.defineInRange("armorSetPerfectBonusPercent", 0.5, 0.0, 10.0);
        b.pop();
        // build() fixes the spec's contents, so every common value must be defined above this
        // line.
        SPEC = b.build();

        // A fresh builder, so the client categories start at the root instead of nesting under any
        // common category.
        ForgeConfigSpec.Builder c = new ForgeConfigSpec.Builder();
        c.push("tooltip");
        TIERED_TOOLTIP = c.define("tieredTooltip", true);
        CENTER_NAME = c.define("centerName", true);
        c.pop();
        c.push("display");
        SHOW_REFORGING_TAB = c.define("showReforgingTab", true);
        RARITY_FRAMES = c.define("rarityFrames", true);
        RARITY_FRAME_MIN_BAND = c.defineInRange("rarityFrameMinBand", 2, 0, 5);
        RARITY_AURA = c.define("rarityAura", true);
        RARITY_AURA_MIN_BAND = c.defineInRange("rarityAuraMinBand", 4, 0, 5);
        JEI_RESERVE_EXTRA_AREAS = c.define("jeiReserveExtraAreas", true);
        c.pop();
        CLIENT_SPEC = c.build();
    }

    /**
     * No instances; all state is static.
     */
    private EchelonConfig() {}

    // ---- common getters ----

    public static boolean craftingModifier() { return get(CRAFTING_MODIFIER, true); }
    public static boolean merchantModifier() { return get(MERCHANT_MODIFIER, true); }
    public static boolean entityItemModifier() { return get(ENTITY_ITEM_MODIFIER, true); }
    public static boolean entityLootDropModifier() { return get(ENTITY_LOOT_DROP_MODIFIER, true); }
    public static boolean lootContainerModifier() { return get(LOOT_CONTAINER_MODIFIER, true); }
    /**
     * The fallback passed to get matches the spec default, so a read before loading gives the same
     * answer as a freshly generated file.
     */
    public static float lootContainerModifierChance() { return (float) get(LOOT_CONTAINER_MODIFIER_CHANCE, 1.0); }
    public static boolean reforgeMaterialLootModifier() { return get(REFORGE_MATERIAL_LOOT_MODIFIER, true); }
    public static float reforgeMaterialLootChance() { return (float) get(REFORGE_MATERIAL_LOOT_CHANCE, 0.1); }
    public static boolean treasureBagDropModifier() { return get(TREASURE_BAG_DROP_MODIFIER, true); }
    /**
     * Unlike the other getters these call get() directly, so reading them before the common spec
     * loads lets the IllegalStateException through instead of answering the default path.
     */
    public static String entityLootDropProfilesFile() { return ENTITY_LOOT_DROP_PROFILES_FILE.get(); }
    public static String reforgeMaterialLootProfilesFile() { return REFORGE_MATERIAL_LOOT_PROFILES_FILE.get(); }
    public static String treasureBagProfilesFile() { return TREASURE_BAG_PROFILES_FILE.get(); }
    public static String dimensionTierProfilesFile() { return DIMENSION_TIER_PROFILES_FILE.get(); }
    public static boolean useDimensionTierWeights() { return get(USE_DIMENSION_TIER_WEIGHTS, false); }
    public static boolean dimensionTierWeightsZeroMeansNoModifier() { return get(DIMENSION_WEIGHTS_ZERO_NO_MODIFIER, true); }
    public static float reforgeModifier() { return (float) get(REFORGE_MODIFIER, 0.9); }
    public static float luckReforgeModifier() { return (float) get(LUCK_REFORGE_MODIFIER, 0.0); }
    public static double stardustChance() { return get(STARDUST_CHANCE, 0.05); }
    public static double perfectRollChance() { return get(PERFECT_ROLL_CHANCE, 0.02); }
    public static double perfectPityStep() { return get(PERFECT_PITY_STEP, 0.005); }
    /**
     * Uses the int overload of get, with the same fallback of 100 as the spec default.
     */
    public static int perfectPityGuarantee() { return get(PERFECT_PITY_GUARANTEE, 100); }
    public static double luckPerfectModifier() { return get(LUCK_PERFECT_MODIFIER, 0.1); }

    /** Six weights for tiers 1..6; missing entries read as 0, extra ones are ignored. */
    public static int[] entityTierWeights() {
        // Always six slots, zero-filled on creation, so a short list leaves the later tiers at
        // weight 0.
        int[] out = new int[6];
        // Falls back to the spec default (60, 25, 10, 4, 1, 0) before load; this value is not part
        // of the snapshot, so it is always local.
        List<? extends Integer> list = loaded(ENTITY_TIER_WEIGHTS) ? ENTITY_TIER_WEIGHTS.get() : ENTITY_TIER_WEIGHTS.getDefault();
        // Stops at the shorter of six and the list, e.g. [5, 5] gives {5, 5, 0, 0, 0, 0}, and a
        // seventh entry is never read.
        for (int i = 0; i < out.length && list != null && i < list.size(); i++) {
            Integer w = list.get(i);
            // A null element counts as weight 0 instead of failing on unboxing.
            out[i] = w == null ? 0 : w;
        }
        return out;
    }

    /** The qualities a roll of the given tier (1..6) draws from; empty for any other tier. */
    public static List<String> getTierQualities(int tier) {
        // Checked against the list size (6), so tier 0 or 7 returns an empty list without touching
        // either source.
        if (tier < 1 || tier > TIER_QUALITIES.size()) return List.of();
        // Reads the volatile field once, so the null check and the lookup see the same snapshot
        // even if applySynced runs in between.
        Synced s = synced;
        if (s != null) return s.tierQualities.get(tier - 1);
        ForgeConfigSpec.ConfigValue<List<? extends String>> value = TIER_QUALITIES.get(tier - 1);
        List<? extends String> list = loaded(value) ? value.get() : value.getDefault();
        // List.copyOf hands callers an unmodifiable copy, so they cannot alter the list the config
        // holds.
        return list == null ? List.of() : List.copyOf(list);
    }

    // ---- values the server also pushes to clients ----

    public static boolean allowReforgingDamaged() {
        // Same single-read pattern as getTierQualities: the server's value while a snapshot is
        // applied, otherwise the local spec with its default as fallback.
        Synced s = synced;
        return s != null ? s.allowReforgingDamaged : get(ALLOW_REFORGING_DAMAGED, true);
    }

    public static double qualityUpgradeChance() {
        Synced s = synced;
        return s != null ? s.qualityUpgradeChance : get(QUALITY_UPGRADE_CHANCE, 0.1);
    }

    public static boolean enableArmorSetBonuses() {
        Synced s = synced;
        return s != null ? s.enableArmorSetBonuses : get(ENABLE_ARMOR_SET_BONUSES, true);
    }

    public static double armorSetBonusMultiplier() {
        Synced s = synced;
        return s != null ? s.armorSetBonusMultiplier : get(ARMOR_SET_BONUS_MULTIPLIER, 0.25);
    }

    public static double armorSetPerfectBonusPercent() {
        Synced s = synced;
        return s != null ? s.armorSetPerfectBonusPercent : get(ARMOR_SET_PERFECT_BONUS_PERCENT, 0.5);
    }

    // ---- client getters ----

    public static boolean tieredTooltip() { return get(TIERED_TOOLTIP, true); }
    /**
     * Client values are never in the snapshot, so these always read the local client spec.
     */
    public static boolean centerName() { return get(CENTER_NAME, true); }
    public static boolean showReforgingTab() { return get(SHOW_REFORGING_TAB, true); }
    public static boolean rarityFrames() { return get(RARITY_FRAMES, true); }
    public static int rarityFrameMinBand() { return get(RARITY_FRAME_MIN_BAND, 2); }
    public static boolean rarityAura() { return get(RARITY_AURA, true); }
    public static int rarityAuraMinBand() { return get(RARITY_AURA_MIN_BAND, 4); }
    public static boolean jeiReserveExtraAreas() { return get(JEI_RESERVE_EXTRA_AREAS, true); }

    // ---- sync ----

    /** The server's current values of everything clients read. */
    public static Synced snapshot() {
        // Builds one unmodifiable list per tier in tier order, using the default when the spec
        // isn't loaded, exactly as getTierQualities does locally.
        List<List<String>> qualities = new ArrayList<>();
        for (int tier = 1; tier <= TIER_QUALITIES.size(); tier++) {
            ForgeConfigSpec.ConfigValue<List<? extends String>> value = TIER_QUALITIES.get(tier - 1);
            List<? extends String> list = loaded(value) ? value.get() : value.getDefault();
            qualities.add(list == null ? List.of() : List.copyOf(list));
        }
        // Calls the private get helpers rather than the public getters, so the result reflects
        // this side's own spec even while a snapshot is applied.
        return new Synced(get(ALLOW_REFORGING_DAMAGED, true), get(QUALITY_UPGRADE_CHANCE, 0.1),
                get(ENABLE_ARMOR_SET_BONUSES, true), get(ARMOR_SET_BONUS_MULTIPLIER, 0.25),
                get(ARMOR_SET_PERFECT_BONUS_PERCENT, 0.5), qualities);
    }

    /** Applies the server's values; null goes back to the local file (local server or disconnect). */
    public static void applySynced(Synced values) {
        // A single volatile write: a getter that already copied the old reference finishes with
        // it, and later calls see the new one.
        synced = values;
    }

    /** The synced values; write and read must stay symmetric. */
    public record Synced(boolean allowReforgingDamaged, double qualityUpgradeChance, boolean enableArmorSetBonuses,
                         double armorSetBonusMultiplier, double armorSetPerfectBonusPercent,
                         List<List<String>> tierQualities) {

        /**
         * The order of these writes is the wire format: five scalars, then the tier count, then
         * for each tier its size and its strings; read() must take them back in exactly this
         * order.
         */
        public void write(FriendlyByteBuf b) {
            b.writeBoolean(allowReforgingDamaged);
            b.writeDouble(qualityUpgradeChance);
            b.writeBoolean(enableArmorSetBonuses);
            b.writeDouble(armorSetBonusMultiplier);
            b.writeDouble(armorSetPerfectBonusPercent);
            // The outer count lets read() rebuild however many tier lists were sent, not a fixed
            // six.
            b.m_130130_(tierQualities.size());
            for (List<String> list : tierQualities) {
                b.m_130130_(list.size());
                for (String s : list) b.m_130070_(s);
            }
        }

        /**
         * Consumes the buffer in write()'s order; reading a field out of turn would shift every
         * later field and garble the strings.
         */
        public static Synced read(FriendlyByteBuf b) {
            boolean damaged = b.readBoolean();
            double upgrade = b.readDouble();
            boolean sets = b.readBoolean();
            double mul = b.readDouble();
            double perfect = b.readDouble();
            int n = b.m_130242_();
            // n is the sender's tier count, also used as the initial capacity; e.g. a count of 6
            // yields six inner lists.
            List<List<String>> qualities = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                int m = b.m_130242_();
                List<String> list = new ArrayList<>(m);
                for (int j = 0; j < m; j++) list.add(b.m_130277_());
                // Inner lists and the outer list are frozen with List.copyOf, so callers of
                // getTierQualities cannot change the applied snapshot.
                qualities.add(List.copyOf(list));
            }
            return new Synced(damaged, upgrade, sets, mul, perfect, List.copyOf(qualities));
        }
    }

    // ---- helpers: a value read before its spec loaded answers its default ----

    private static boolean loaded(ForgeConfigSpec.ConfigValue<?> value) {
        // Probes by calling get(), which throws IllegalStateException while the config isn't
        // loaded; that case maps to false.
        try {
            value.get();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * All three overloads share this shape: the live value, or the caller's fallback if the spec
     * hasn't loaded; any other exception still propagates.
     */
    private static boolean get(ForgeConfigSpec.BooleanValue value, boolean fallback) {
        try {
            return value.get();
        } catch (IllegalStateException e) {
            return fallback;
        }
    }

    /**
     * Double overload, used by the chance, modifier and set-bonus getters.
     */
    private static double get(ForgeConfigSpec.DoubleValue value, double fallback) {
        try {
            return value.get();
        } catch (IllegalStateException e) {
            return fallback;
        }
    }

    /**
     * Int overload, used by the pity guarantee and the two band getters.
     */
    private static int get(ForgeConfigSpec.IntValue value, int fallback) {
        try {
            return value.get();
        } catch (IllegalStateException e) {
            return fallback;
        }
    }
}
