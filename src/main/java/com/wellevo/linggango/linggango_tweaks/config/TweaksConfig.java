/*
 * Defines one ForgeConfigSpec, COMMON_SPEC, with sections in the order the static block opens
 * them: interface, performance, worldgen, combat (with parry, perfect_hit and roll nested inside),
 * sounds, hunt, rings, food, invasions, progression, end, wilds, caves, balance and mods. Each
 * public field is a final handle to one entry and is assigned once in the static block from the
 * shared builder. The two accessors at the bottom read the stone caps only after the spec has
 * loaded and return -1 otherwise.
 */
package com.wellevo.linggango.linggango_tweaks.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The main Linggango Tweaks settings: one common file holding the gameplay, world generation and
 * performance switches, plus the few client look-and-feel toggles the setup screen edits.
 */
public final class TweaksConfig {

    /**
     * One builder for the whole spec; every push is matched by a pop before the build at the end
     * of the static block.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * The static block assigns this last, after every section is closed, so it holds every value
     * declared above. Both accessors at the bottom check its isLoaded before reading.
     */
    public static final ForgeConfigSpec COMMON_SPEC;

    // interface
    public static final ForgeConfigSpec.BooleanValue HIDE_ALL_TOASTS;
    public static final ForgeConfigSpec.BooleanValue ANIMATED_CROSSHAIR_ENABLED;
    public static final ForgeConfigSpec.BooleanValue DYNAMIC_CROSSHAIR_ENABLED;
    public static final ForgeConfigSpec.BooleanValue BEDROCKOID_SLOT_HIGHLIGHT_ENABLED;
    public static final ForgeConfigSpec.BooleanValue BEDROCKOID_FLOATING_ITEM_SCALE_ENABLED;
    public static final ForgeConfigSpec.BooleanValue BEDROCKOID_ITEM_BREATHING_ENABLED;
    public static final ForgeConfigSpec.BooleanValue BEDROCKOID_LOOK_SWAY_ENABLED;
    public static final ForgeConfigSpec.BooleanValue BEDROCKOID_LOW_HEALTH_SHAKE_ENABLED;
    public static final ForgeConfigSpec.BooleanValue BEDROCKOID_SUN_GLARE_SKY_ENABLED;
    public static final ForgeConfigSpec.BooleanValue BEDROCKOID_SUN_RADIUS_SCALE_ENABLED;
    public static final ForgeConfigSpec.BooleanValue PARRY_CAMERA_SHAKE_ENABLED;
    public static final ForgeConfigSpec.BooleanValue PERFECT_HIT_FLASH_ENABLED;
    public static final ForgeConfigSpec.BooleanValue ERASED_ENABLED;

    // performance
    public static final ForgeConfigSpec.BooleanValue BUSY_CHUNK_SAVES;
    /**
     * Integer settings use IntValue and fractional ones DoubleValue. Each wrapper type has to
     * match the define call that fills it: defineInRange with int bounds gives IntValue, and with
     * double bounds gives DoubleValue.
     */
    public static final ForgeConfigSpec.IntValue BUSY_CHUNK_MAX_AGE_SECONDS;
    public static final ForgeConfigSpec.BooleanValue SPREAD_AUTOSAVE;
    public static final ForgeConfigSpec.BooleanValue SMOOTH_CHUNK_UNLOADS;
    public static final ForgeConfigSpec.IntValue CHUNK_UNLOAD_BUDGET_MS;
    public static final ForgeConfigSpec.BooleanValue FAST_NOISE_FILL;
    public static final ForgeConfigSpec.BooleanValue FAST_RECIPES;
    public static final ForgeConfigSpec.BooleanValue TEMPLATE_CACHE_ENABLED;
    public static final ForgeConfigSpec.IntValue TEMPLATE_CACHE_BUDGET_MB;
    public static final ForgeConfigSpec.IntValue TEMPLATE_CACHE_HARD_LIMIT_PERCENT;
    public static final ForgeConfigSpec.IntValue TEMPLATE_CACHE_MIN_IDLE_SECONDS;
    public static final ForgeConfigSpec.BooleanValue TEMPLATE_GENERATED_PROBE_CACHE;

    // world generation
    public static final ForgeConfigSpec.BooleanValue NETHER_ROOF_DUNES;
    public static final ForgeConfigSpec.BooleanValue NETHER_ROOF_ISLANDS;
    public static final ForgeConfigSpec.BooleanValue NETHER_ROOF_SPIRES;
    public static final ForgeConfigSpec.IntValue NETHER_ISLAND_LAYER_Y;
    public static final ForgeConfigSpec.BooleanValue NETHER_SUPPRESS_ROOF_SPAWNS;
    public static final ForgeConfigSpec.BooleanValue NETHER_CORE_LAVA;
    public static final ForgeConfigSpec.BooleanValue NETHER_CORE_LAVA_RETROGEN;
    public static final ForgeConfigSpec.DoubleValue SPARSE_SPREAD_FACTOR;
    public static final ForgeConfigSpec.BooleanValue SPARSE_ID_BASED_SALT;
    public static final ForgeConfigSpec.DoubleValue SPARSE_RARE_EXPONENT;
    public static final ForgeConfigSpec.DoubleValue SPARSE_RARE_DENSITY;
    /**
     * The list fields use the wildcard type List<? extends String> that the builder's list methods
     * return. Each element is checked on its own by the predicate given where the list is defined.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SPARSE_OVERRIDES;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SPARSE_FAIR_SHARE;

    // combat
    public static final ForgeConfigSpec.BooleanValue STATUS_ENABLED;
    public static final ForgeConfigSpec.DoubleValue STATUS_BUILDUP;
    public static final ForgeConfigSpec.BooleanValue AFFINITY_ENABLED;
    public static final ForgeConfigSpec.BooleanValue AFFINITY_ANNOUNCE;
    public static final ForgeConfigSpec.DoubleValue AFFINITY_WEAK;
    public static final ForgeConfigSpec.DoubleValue AFFINITY_WEAK_BOOSTED;
    public static final ForgeConfigSpec.DoubleValue AFFINITY_RESIST;
    public static final ForgeConfigSpec.DoubleValue AFFINITY_RESIST_BOOSTED;
    public static final ForgeConfigSpec.IntValue PARRY_STARTUP_TICKS;
    public static final ForgeConfigSpec.IntValue PARRY_ACTIVE_WINDOW;
    public static final ForgeConfigSpec.IntValue PARRY_PERFECT_TICKS;
    public static final ForgeConfigSpec.DoubleValue PARRY_PERFECT_SHARE;
    public static final ForgeConfigSpec.IntValue PARRY_SUCCESS_TICKS;
    public static final ForgeConfigSpec.IntValue PARRY_COOLDOWN;
    public static final ForgeConfigSpec.IntValue PARRY_MISS_LOCKOUT_MAX;
    public static final ForgeConfigSpec.IntValue PARRY_STUN_TICKS;
    public static final ForgeConfigSpec.IntValue PARRY_EXPOSED_TICKS;
    public static final ForgeConfigSpec.DoubleValue PARRY_BURST_SCALE;
    public static final ForgeConfigSpec.DoubleValue PERFECT_HIT_CHANCE;
    public static final ForgeConfigSpec.DoubleValue PERFECT_HIT_DAMAGE_MULT;
    public static final ForgeConfigSpec.DoubleValue PERFECT_HIT_KNOCKBACK_MULT;

    // roll, dash and bash
    public static final ForgeConfigSpec.IntValue ROLL_TICKS;
    public static final ForgeConfigSpec.IntValue ROLL_CHAIN_TICKS;
    public static final ForgeConfigSpec.IntValue ROLL_INVULNERABLE_TICKS;
    public static final ForgeConfigSpec.DoubleValue ROLL_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.IntValue ROLL_DODGE_REFUND_TICKS;
    public static final ForgeConfigSpec.DoubleValue ROLL_EXHAUSTION;
    public static final ForgeConfigSpec.IntValue ROLL_FOOD_REQUIRED;
    public static final ForgeConfigSpec.BooleanValue ROLL_LOCKS_ATTACK;
    public static final ForgeConfigSpec.DoubleValue ROLL_BACKSTEP_SCALE;
    public static final ForgeConfigSpec.IntValue DASH_TICKS;
    public static final ForgeConfigSpec.IntValue DASH_INVULNERABLE_TICKS;
    public static final ForgeConfigSpec.DoubleValue DASH_DISTANCE_SHARE;
    public static final ForgeConfigSpec.DoubleValue DASH_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.IntValue BASH_TICKS;
    public static final ForgeConfigSpec.IntValue BASH_WINDUP_TICKS;
    public static final ForgeConfigSpec.IntValue BASH_HOLD_TICKS;
    public static final ForgeConfigSpec.BooleanValue BASH_BREAKS_BLOCKS;
    public static final ForgeConfigSpec.ConfigValue<String> ROLL_SOUND;
    public static final ForgeConfigSpec.ConfigValue<String> DASH_SOUND;
    public static final ForgeConfigSpec.ConfigValue<String> AIR_STEP_SOUND;
    public static final ForgeConfigSpec.ConfigValue<String> ROLL_DODGE_SOUND;
    public static final ForgeConfigSpec.BooleanValue FALL_THUD;

    // sounds
    public static final ForgeConfigSpec.BooleanValue ARMOR_CLINKS;
    public static final ForgeConfigSpec.BooleanValue FOLIAGE_RUSTLE;

    // hunt and nightmare
    public static final ForgeConfigSpec.BooleanValue HUNT_ENABLED;
    public static final ForgeConfigSpec.IntValue HUNT_RANKS_PER_REMNANT;
    public static final ForgeConfigSpec.IntValue HUNT_LURE_PACK;
    public static final ForgeConfigSpec.ConfigValue<List<? extends Integer>> HUNT_MASTERY_POINTS;
    /**
     * Typed with Number rather than Double, so the list may mix whole and decimal numbers. The
     * element check at its definition accepts any Number, so a bonus written as 1 passes as well
     * as 0.05.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> HUNT_MASTERY_BONUS;
    public static final ForgeConfigSpec.IntValue NIGHTMARE_MAX_TRAITS;
    public static final ForgeConfigSpec.IntValue NIGHTMARE_ROLLS_PER_TRAIT;
    public static final ForgeConfigSpec.IntValue NIGHTMARE_LEVELS_PER_TRAIT;
    public static final ForgeConfigSpec.DoubleValue NIGHTMARE_CREDIT_RADIUS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> NIGHTMARE_PHASES;

    // rings and food
    public static final ForgeConfigSpec.ConfigValue<String> RING_CURSED_ID;
    public static final ForgeConfigSpec.ConfigValue<String> RING_VIRTUE_ID;
    public static final ForgeConfigSpec.BooleanValue FOOD_BUFFS_ENABLED;
    public static final ForgeConfigSpec.DoubleValue FOOD_BUFF_WELL_FED_SCORE;
    public static final ForgeConfigSpec.DoubleValue FOOD_BUFF_PLENTY_SCORE;
    public static final ForgeConfigSpec.DoubleValue FOOD_BUFF_STUFFED_SCORE;
    public static final ForgeConfigSpec.IntValue FOOD_BUFF_WELL_FED_TICKS;
    public static final ForgeConfigSpec.IntValue FOOD_BUFF_PLENTY_TICKS;
    public static final ForgeConfigSpec.IntValue FOOD_BUFF_STUFFED_TICKS;

    // invasions
    public static final ForgeConfigSpec.BooleanValue INVASIONS_ENABLED;
    public static final ForgeConfigSpec.DoubleValue INVASION_RANDOM_CHANCE;
    public static final ForgeConfigSpec.IntValue INVASION_RANDOM_COOLDOWN_DAYS;
    public static final ForgeConfigSpec.DoubleValue ERASURE_CHANCE;
    public static final ForgeConfigSpec.DoubleValue ERASURE_CLEARANCE;
    public static final ForgeConfigSpec.IntValue ERASURE_COOLDOWN_DAYS;
    public static final ForgeConfigSpec.IntValue EROSION_SHELTER_BLOCKS;
    public static final ForgeConfigSpec.IntValue EROSION_GRACE_SECONDS;
    public static final ForgeConfigSpec.IntValue EROSION_STEP_SECONDS;
    public static final ForgeConfigSpec.IntValue ANOMALY_CLAIM_RADIUS;
    public static final ForgeConfigSpec.IntValue ANOMALY_SEARCH_CHUNKS;

    // progression
    public static final ForgeConfigSpec.BooleanValue GATES_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> GATES;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CHAPTER_GATES;
    public static final ForgeConfigSpec.BooleanValue MOB_STAGES_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MOB_STAGES;
    public static final ForgeConfigSpec.BooleanValue ARENA_TIERS_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ARENA_TIERS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> LADDER_ADVANCEMENTS;
    public static final ForgeConfigSpec.IntValue LADDER_LEVELS_AT_FULL;
    public static final ForgeConfigSpec.ConfigValue<String> LADDER_HARDMODE_ADVANCEMENT;
    public static final ForgeConfigSpec.IntValue LADDER_HARDMODE_LEVELS;
    public static final ForgeConfigSpec.BooleanValue STONE_AGE_LOGS_NEED_AXE;
    public static final ForgeConfigSpec.BooleanValue STONE_AGE_TOOL_LIMITS;
    public static final ForgeConfigSpec.DoubleValue STONE_AGE_FLINT_SPEED;

    // the end
    public static final ForgeConfigSpec.BooleanValue END_DIRECTOR_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> END_DIRECTOR_ADVANCEMENT;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> END_DIRECTOR_ROSTER;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> END_RIDER_MOUNTS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> END_RIDERS;
    public static final ForgeConfigSpec.DoubleValue END_RIDER_CHANCE;

    // wilds and caves
    public static final ForgeConfigSpec.BooleanValue WILDS_PREDATORS;
    public static final ForgeConfigSpec.DoubleValue WILDS_PREDATOR_HEALTH;
    public static final ForgeConfigSpec.DoubleValue WILDS_PREDATOR_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue WILDS_SUNPROOF_CHANCE;
    public static final ForgeConfigSpec.BooleanValue WILDS_STALKERS;
    public static final ForgeConfigSpec.IntValue WILDS_STALKER_INTERVAL;
    public static final ForgeConfigSpec.DoubleValue WILDS_STALKER_CHANCE;
    public static final ForgeConfigSpec.IntValue WILDS_STALKER_MAX;
    public static final ForgeConfigSpec.IntValue WILDS_STALKER_BREATHER;
    public static final ForgeConfigSpec.BooleanValue CAVE_STALKERS;
    public static final ForgeConfigSpec.IntValue CAVE_STALKER_MAX;
    public static final ForgeConfigSpec.BooleanValue DARKNESS;
    public static final ForgeConfigSpec.DoubleValue DARKNESS_MOON_LIGHT;
    public static final ForgeConfigSpec.BooleanValue MINING_NOISE;
    public static final ForgeConfigSpec.IntValue MINING_NOISE_RANGE;
    public static final ForgeConfigSpec.BooleanValue STALACTITES;
    public static final ForgeConfigSpec.DoubleValue STALACTITE_CHANCE;
    public static final ForgeConfigSpec.BooleanValue CAVE_INS;
    public static final ForgeConfigSpec.DoubleValue CAVE_IN_CHANCE;
    public static final ForgeConfigSpec.DoubleValue CAVE_IN_DEEP_CHANCE;
    public static final ForgeConfigSpec.IntValue CAVE_IN_COOLDOWN;
    public static final ForgeConfigSpec.BooleanValue GAS_POCKETS;

    // balance
    public static final ForgeConfigSpec.DoubleValue DAMAGE_FLOOR_FRACTION;
    public static final ForgeConfigSpec.DoubleValue DAMAGE_FLOOR_CAP;
    public static final ForgeConfigSpec.DoubleValue HIT_CAP_FRACTION;
    public static final ForgeConfigSpec.BooleanValue DAMAGE_FLOOR_ATTACKERS_ONLY;
    public static final ForgeConfigSpec.IntValue BOSS_INTAKE_SECONDS;
    public static final ForgeConfigSpec.DoubleValue BOSS_INTAKE_BURST_SECONDS;
    public static final ForgeConfigSpec.BooleanValue BOSS_INTAKE_UNTIL_BEATEN;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BOSS_INTAKE_PER_BOSS;
    public static final ForgeConfigSpec.DoubleValue STACKING_SECOND_FACTOR;
    public static final ForgeConfigSpec.DoubleValue STACKING_THIRD_FACTOR;
    public static final ForgeConfigSpec.IntValue SMITHING_STONE_CAP;
    public static final ForgeConfigSpec.IntValue SOMBER_STONE_CAP;

    // mod tweaks
    public static final ForgeConfigSpec.BooleanValue CHARGED_THROW;
    public static final ForgeConfigSpec.BooleanValue APOSTLE_DAMAGE_CAP_FIX;
    public static final ForgeConfigSpec.IntValue CRAYFISH_BAIT_SUMMON_CHANCE;
    public static final ForgeConfigSpec.BooleanValue SLOT_MACHINE_ENABLED;
    public static final ForgeConfigSpec.BooleanValue SLOT_MACHINE_REVEAL_ODDS;
    public static final ForgeConfigSpec.BooleanValue SLOT_MACHINE_ALLOW_NBT;
    public static final ForgeConfigSpec.IntValue SLOT_MACHINE_MAX_BET;
    public static final ForgeConfigSpec.DoubleValue SLOT_MACHINE_MAX_RETURN;
    public static final ForgeConfigSpec.DoubleValue SLOT_MACHINE_MIN_WIN_CHANCE;
    public static final ForgeConfigSpec.DoubleValue SLOT_MACHINE_SKEW;
    public static final ForgeConfigSpec.DoubleValue SLOT_MACHINE_LUCK_PER_POINT;
    public static final ForgeConfigSpec.DoubleValue SLOT_MACHINE_LUCK_CEILING;
    public static final ForgeConfigSpec.IntValue SIM_MODELING_DATA_PER_CYCLE;
    public static final ForgeConfigSpec.IntValue SIM_MODELING_ENERGY_PER_SIM_COST;
    public static final ForgeConfigSpec.IntValue SIM_MODELING_TIER_UPGRADE_MULT;
    public static final ForgeConfigSpec.ConfigValue<String> SIM_MODELING_HNN_CEILING;
    public static final ForgeConfigSpec.ConfigValue<String> SIM_MODELING_EXTRA_CEILING;
    public static final ForgeConfigSpec.DoubleValue SUMMONITY_PRISMATIC_LANTERN_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue SUMMONITY_MINION_RETALIATION;
    public static final ForgeConfigSpec.DoubleValue SUMMONITY_MINION_RETALIATION_RANGE;
    public static final ForgeConfigSpec.BooleanValue SUMMON_BRIDGE;
    public static final ForgeConfigSpec.DoubleValue SUMMON_BRIDGE_MAX_MULTIPLIER;

    static {
        // Keys in this section drop the field names' prefixes, so
        // BEDROCKOID_SLOT_HIGHLIGHT_ENABLED is stored at interface.slot_highlight. Renaming a key
        // leaves any value already saved under the old key unread.
        BUILDER.comment("Look and feel. The setup screen edits these too.").push("interface");
        HIDE_ALL_TOASTS = BUILDER.comment("Hide advancement, recipe and tutorial toasts.")
                .define("hide_all_toasts", false);
        ANIMATED_CROSSHAIR_ENABLED = BUILDER.comment("Brackets that spread with movement and track the attack cooldown.")
                .define("animated_crosshair", true);
        DYNAMIC_CROSSHAIR_ENABLED = BUILDER.comment("Fade the crosshair out until it points at something.")
                .define("dynamic_crosshair", false);
        BEDROCKOID_SLOT_HIGHLIGHT_ENABLED = BUILDER.comment("Smooth sliding slot highlight in inventories.")
                .define("slot_highlight", true);
        BEDROCKOID_FLOATING_ITEM_SCALE_ENABLED = BUILDER.comment("Scale up the stack carried on the cursor.")
                .define("floating_item_scale", true);
        BEDROCKOID_ITEM_BREATHING_ENABLED = BUILDER.comment("Slow idle motion of the hand and held item.")
                .define("item_breathing", true);
        BEDROCKOID_LOOK_SWAY_ENABLED = BUILDER.comment("The hand lags behind the camera when turning.")
                .define("look_sway", true);
        BEDROCKOID_LOW_HEALTH_SHAKE_ENABLED = BUILDER.comment("Shake the hand when close to death.")
                .define("low_health_shake", true);
        BEDROCKOID_SUN_GLARE_SKY_ENABLED = BUILDER.comment("Tint and dim the sky when looking near the sun.")
                .define("sun_glare", true);
        BEDROCKOID_SUN_RADIUS_SCALE_ENABLED = BUILDER.comment("Grow the sun when looking straight at it.")
                .define("sun_radius_scale", true);
        PARRY_CAMERA_SHAKE_ENABLED = BUILDER.comment("Shake the camera on a landed parry.")
                .define("parry_camera_shake", true);
        PERFECT_HIT_FLASH_ENABLED = BUILDER.comment("Flash the screen on a perfect hit.")
                .define("perfect_hit_flash", true);
        // The field and key names differ here: ERASED_ENABLED is stored as
        // interface.erased_render.
        ERASED_ENABLED = BUILDER.comment("Draw the erased effect on erased mobs.")
                .define("erased_render", true);
        // This pop returns the builder to the top level, so the next push starts a sibling section
        // rather than a child of interface.
        BUILDER.pop();

        BUILDER.comment("Server performance.").push("performance");
        BUSY_CHUNK_SAVES = BUILDER.comment("Spread the saving of busy chunks over several ticks.")
                .define("busy_chunk_saves", true);
        // The range is 1 to 86400 seconds, which is one day; 0 is rejected. The default of 300 is
        // five minutes.
        BUSY_CHUNK_MAX_AGE_SECONDS = BUILDER.comment("A busy chunk unsaved this long is saved anyway.")
                .defineInRange("busy_chunk_max_age_seconds", 300, 1, 86400);
        SPREAD_AUTOSAVE = BUILDER.comment("Spread the autosave over ticks instead of one spike.")
                .define("spread_autosave", true);
        SMOOTH_CHUNK_UNLOADS = BUILDER.comment("Limit the time per tick spent unloading chunks.")
                .define("smooth_chunk_unloads", true);
        // At most 50 ms, the length of a whole tick at 20 ticks per second. The minimum of 1 means
        // the budget cannot be set to zero.
        CHUNK_UNLOAD_BUDGET_MS = BUILDER.comment("Milliseconds per tick for chunk unloading.")
                .defineInRange("chunk_unload_budget_ms", 2, 1, 50);
        FAST_NOISE_FILL = BUILDER.comment("Faster noise chunk filling.")
                .define("fast_noise_fill", true);
        FAST_RECIPES = BUILDER.comment("Indexed recipe lookup.")
                .define("fast_recipes", true);
        TEMPLATE_CACHE_ENABLED = BUILDER.comment("Keep structure templates in a bounded, evicting cache.")
                .define("template_cache", true);
        // The range starts at 0 so that the special value 0 passes validation; any other value is
        // a fixed size of up to 65536.
        TEMPLATE_CACHE_BUDGET_MB = BUILDER.comment("Cache budget in MB; 0 takes a tenth of the heap (256 to 768 MB).")
                .defineInRange("template_cache_budget_mb", 0, 0, 65536);
        // The minimum of 100 keeps the percent from going below the budget's own size. Read as a
        // percent of the budget, the default 150 with a 512 MB budget gives 768 MB.
        TEMPLATE_CACHE_HARD_LIMIT_PERCENT = BUILDER.comment("Hard ceiling as a percent of the budget.")
                .defineInRange("template_cache_hard_limit_percent", 150, 100, 1000);
        // The range is 0 to 86400 seconds, so 0 is valid; the default is 60.
        TEMPLATE_CACHE_MIN_IDLE_SECONDS = BUILDER.comment("Templates used more recently than this are not evicted.")
                .defineInRange("template_cache_min_idle_seconds", 60, 0, 86400);
        TEMPLATE_GENERATED_PROBE_CACHE = BUILDER.comment("Cache the generated-structures folder probes.")
                .define("template_generated_probe_cache", true);
        BUILDER.pop();

        // World generation keys live in the same common file as the gameplay ones, under worldgen,
        // for example worldgen.sparse_spread_factor.
        BUILDER.comment("World generation.").push("worldgen");
        NETHER_ROOF_DUNES = BUILDER.comment("Dunes on the nether roof.").define("nether_roof_dunes", true);
        NETHER_ROOF_ISLANDS = BUILDER.comment("Floating islands above the nether roof.").define("nether_roof_islands", true);
        NETHER_ROOF_SPIRES = BUILDER.comment("Spires on the nether roof.").define("nether_roof_spires", true);
        // The spec itself only checks 0 to 320; the default is 200.
        NETHER_ISLAND_LAYER_Y = BUILDER.comment("Height of the island layer, clamped into the valid band.")
                .defineInRange("nether_island_layer_y", 200, 0, 320);
        NETHER_SUPPRESS_ROOF_SPAWNS = BUILDER.comment("No natural mob spawns on the nether roof.")
                .define("nether_suppress_roof_spawns", true);
        NETHER_CORE_LAVA = BUILDER.comment("Fill the nether core with lava.").define("nether_core_lava", true);
        NETHER_CORE_LAVA_RETROGEN = BUILDER.comment("Also fill chunks generated before.")
                .define("nether_core_lava_retrogen", false);
        // The lower bound of 0.1 is above zero, so the spacing multiplier can never be set to 0;
        // the default is 1.5.
        SPARSE_SPREAD_FACTOR = BUILDER.comment("Multiplier on structure spacing.")
                .defineInRange("sparse_spread_factor", 1.5, 0.1, 16.0);
        SPARSE_ID_BASED_SALT = BUILDER.comment("Salt structure placement from the set id.")
                .define("sparse_id_based_salt", true);
        SPARSE_RARE_EXPONENT = BUILDER.comment("How much less already rare structures are spread out (0 to 1).")
                .defineInRange("sparse_rare_exponent", 0.5, 0.0, 1.0);
        // The range 0.01 to 100 excludes 0; the default of 1.0 sits between the bounds.
        SPARSE_RARE_DENSITY = BUILDER.comment("Density for rare structures; higher pulls them closer.")
                .defineInRange("sparse_rare_density", 1.0, 0.01, 100.0);
        // An element passes only if it is a String containing '='. "minecraft:*=2.0" passes, while
        // "minecraft:*" or a bare number fails. The part after '=' is not checked, so "a=" also
        // passes.
        SPARSE_OVERRIDES = BUILDER.comment("pattern=factor, pattern is a set id or namespace:*.")
                .defineListAllowEmpty(List.of("sparse_overrides"), List::of, e -> e instanceof String s && s.contains("="));
        // Any String passes here; the id or namespace:* form is described in the comment but not
        // checked.
        SPARSE_FAIR_SHARE = BUILDER.comment("Structure sets (id or namespace:*) that get a fair share of placements.")
                .defineListAllowEmpty(List.of("sparse_fair_share"), List::of, e -> e instanceof String);
        BUILDER.pop();

        // Combat stays open until the second of the two pops after the roll block. As a result
        // parry, perfect_hit and roll are nested under it, for example combat.parry.cooldown and
        // combat.roll.roll_ticks.
        BUILDER.comment("Combat.").push("combat");
        STATUS_ENABLED = BUILDER.comment("Elemental status buildup.").define("status_enabled", true);
        STATUS_BUILDUP = BUILDER.comment("Buildup multiplier.").defineInRange("status_buildup", 1.0, 0.0, 10.0);
        AFFINITY_ENABLED = BUILDER.comment("Elemental weaknesses and resistances.").define("affinity_enabled", true);
        AFFINITY_ANNOUNCE = BUILDER.comment("Tell the attacker about weak and resisted hits.")
                .define("affinity_announce", true);
        AFFINITY_WEAK = BUILDER.comment("Damage multiplier against a weakness.")
                .defineInRange("affinity_weak", 1.5, 1.0, 10.0);
        AFFINITY_WEAK_BOOSTED = BUILDER.comment("Damage multiplier against a boosted weakness.")
                .defineInRange("affinity_weak_boosted", 2.0, 1.0, 10.0);
        AFFINITY_RESIST = BUILDER.comment("Damage multiplier against a resistance.")
                .defineInRange("affinity_resist", 0.5, 0.0, 1.0);
        AFFINITY_RESIST_BOOSTED = BUILDER.comment("Damage multiplier against a boosted resistance.")
                .defineInRange("affinity_resist_boosted", 0.25, 0.0, 1.0);

        // Pushed inside combat without a section comment of its own.
        BUILDER.push("parry");
        // Defined without a comment, so the file shows no note for this key. The value may be 0.
        PARRY_STARTUP_TICKS = BUILDER.defineInRange("startup_ticks", 1, 0, 20);
        PARRY_ACTIVE_WINDOW = BUILDER.comment("Active window in ticks.").defineInRange("active_window", 4, 1, 40);
        // The perfect window, its share and the active window are each validated only against
        // their own ranges. With the defaults, a 0.4 share of the 4-tick window is 1.6 ticks,
        // alongside a 2-tick perfect window.
        PARRY_PERFECT_TICKS = BUILDER.comment("Perfect window in ticks.").defineInRange("perfect_ticks", 2, 1, 20);
        PARRY_PERFECT_SHARE = BUILDER.comment("Largest share of the active window that is perfect.")
                .defineInRange("perfect_share", 0.4, 0.0, 1.0);
        PARRY_SUCCESS_TICKS = BUILDER.defineInRange("success_ticks", 10, 1, 100);
        // The default of 20 equals the lowest value that miss_lockout_max accepts.
        PARRY_COOLDOWN = BUILDER.comment("Lockout after a missed parry, in ticks.").defineInRange("cooldown", 20, 0, 200);
        PARRY_MISS_LOCKOUT_MAX = BUILDER.comment("Cap on the growing miss lockout, in ticks.")
                .defineInRange("miss_lockout_max", 60, 20, 400);
        PARRY_STUN_TICKS = BUILDER.comment("Daze on the attacker after a parry.").defineInRange("stun_ticks", 20, 0, 200);
        PARRY_EXPOSED_TICKS = BUILDER.comment("Time the attacker stays exposed.").defineInRange("exposed_ticks", 40, 0, 400);
        PARRY_BURST_SCALE = BUILDER.comment("Size of the parry burst effect.").defineInRange("burst_scale", 1.0, 0.0, 4.0);
        // This pop closes parry only, so the builder is back inside combat for perfect_hit.
        BUILDER.pop();

        BUILDER.push("perfect_hit");
        // Nothing in this block carries a comment. The chance is a probability from 0 to 1, with
        // default 0.1.
        PERFECT_HIT_CHANCE = BUILDER.defineInRange("chance", 0.1, 0.0, 1.0);
        PERFECT_HIT_DAMAGE_MULT = BUILDER.defineInRange("damage_multiplier", 1.5, 1.0, 10.0);
        // The damage multiplier cannot go below 1.0, but the knockback multiplier can go down to
        // 0.0.
        PERFECT_HIT_KNOCKBACK_MULT = BUILDER.defineInRange("knockback_multiplier", 1.5, 0.0, 10.0);
        BUILDER.pop();

        // Pushed while combat is still open, so these keys sit under combat.roll; the "Roll, dash
        // and shield bash." comment is attached to the roll section.
        BUILDER.comment("Roll, dash and shield bash.").push("roll");
        ROLL_TICKS = BUILDER.defineInRange("roll_ticks", 8, 1, 40);
        ROLL_CHAIN_TICKS = BUILDER.comment("Window after a roll to chain the next.").defineInRange("chain_ticks", 6, 0, 40);
        ROLL_INVULNERABLE_TICKS = BUILDER.defineInRange("invulnerable_ticks", 6, 0, 40);
        // Cooldowns in this block are fractional seconds, while durations are whole ticks; the
        // default is 1.0 second.
        ROLL_COOLDOWN_SECONDS = BUILDER.defineInRange("cooldown_seconds", 1.0, 0.0, 30.0);
        ROLL_DODGE_REFUND_TICKS = BUILDER.comment("Cooldown refunded by a dodge.").defineInRange("dodge_refund_ticks", 10, 0, 200);
        ROLL_EXHAUSTION = BUILDER.comment("Food exhaustion per roll.").defineInRange("exhaustion", 0.5, 0.0, 10.0);
        // The range is 0 to 20, the span of the vanilla food bar; the default is 6.
        ROLL_FOOD_REQUIRED = BUILDER.comment("Food level needed to roll.").defineInRange("food_required", 6, 0, 20);
        ROLL_LOCKS_ATTACK = BUILDER.comment("No attacking while rolling.").define("locks_attack", true);
        ROLL_BACKSTEP_SCALE = BUILDER.comment("Distance of a roll with no direction held.")
                .defineInRange("backstep_scale", 0.6, 0.0, 1.0);
        DASH_TICKS = BUILDER.defineInRange("dash_ticks", 5, 1, 40);
        DASH_INVULNERABLE_TICKS = BUILDER.defineInRange("dash_invulnerable_ticks", 4, 0, 40);
        // A share of a roll's distance from 0 to 2, so a dash may be up to twice as long as a
        // roll; the default is 0.75.
        DASH_DISTANCE_SHARE = BUILDER.comment("Dash distance as a share of a roll.").defineInRange("dash_distance_share", 0.75, 0.0, 2.0);
        DASH_COOLDOWN_SECONDS = BUILDER.defineInRange("dash_cooldown_seconds", 1.5, 0.0, 30.0);
        BASH_TICKS = BUILDER.defineInRange("bash_ticks", 6, 1, 40);
        BASH_WINDUP_TICKS = BUILDER.defineInRange("bash_windup_ticks", 4, 0, 40);
        BASH_HOLD_TICKS = BUILDER.defineInRange("bash_hold_ticks", 10, 0, 100);
        BASH_BREAKS_BLOCKS = BUILDER.comment("A level 3 bash breaks weak blocks.").define("bash_breaks_blocks", true);
        // A builder comment applies only to the next define, so this note appears above roll_sound
        // alone. dash_sound, air_step_sound and dodge_sound are written without one.
        ROLL_SOUND = BUILDER.comment("Sound ids; a bad id falls back to the vanilla sound.")
                .define("roll_sound", "minecraft:entity.player.attack.sweep");
        // A define with a String default only checks that the value is a String. No id format is
        // enforced, so a malformed id still loads.
        DASH_SOUND = BUILDER.define("dash_sound", "minecraft:entity.player.attack.sweep");
        AIR_STEP_SOUND = BUILDER.define("air_step_sound", "minecraft:entity.phantom.flap");
        ROLL_DODGE_SOUND = BUILDER.define("dodge_sound", "minecraft:entity.player.attack.nodamage");
        FALL_THUD = BUILDER.comment("Thud when a roll breaks a fall.").define("fall_thud", true);
        // Two pops in a row: the first closes roll and the second closes combat. Dropping either
        // one would put sounds and every later section under combat.
        BUILDER.pop();
        BUILDER.pop();

        // Back at the top level, so keys here read sounds.armor_clinks and sounds.foliage_rustle.
        BUILDER.push("sounds");
        ARMOR_CLINKS = BUILDER.comment("Armour clinks with footsteps.").define("armor_clinks", true);
        FOLIAGE_RUSTLE = BUILDER.comment("Rustle when walking through foliage.").define("foliage_rustle", true);
        BUILDER.pop();

        BUILDER.comment("Hunts and nightmare bosses.").push("hunt");
        // The key name enabled is reused in hunt, food and invasions; the full paths keep them
        // apart as hunt.enabled, food.enabled and invasions.enabled.
        HUNT_ENABLED = BUILDER.define("enabled", true);
        HUNT_RANKS_PER_REMNANT = BUILDER.defineInRange("ranks_per_remnant", 2, 1, 100);
        HUNT_LURE_PACK = BUILDER.comment("Mobs a trait lure calls.").defineInRange("lure_pack", 3, 1, 32);
        // Every element must be an Integer, so a decimal such as 10.5 fails the check. The default
        // tiers are 10, 30 and 60.
        HUNT_MASTERY_POINTS = BUILDER.comment("Points needed for each mastery tier.")
                .defineList("mastery_points", List.of(10, 30, 60), e -> e instanceof Integer);
        // The explicit <Number> fixes the element type so the result matches the field's List<?
        // extends Number>. The defaults 0.05, 0.1 and 0.15 give three entries, like
        // mastery_points, but the spec does not require the two lists to be the same length.
        HUNT_MASTERY_BONUS = BUILDER.comment("Damage bonus at each mastery tier.")
                .<Number>defineList("mastery_bonus", List.of(0.05, 0.1, 0.15), e -> e instanceof Number);
        NIGHTMARE_MAX_TRAITS = BUILDER.defineInRange("nightmare_max_traits", 3, 0, 16);
        NIGHTMARE_ROLLS_PER_TRAIT = BUILDER.defineInRange("nightmare_rolls_per_trait", 2, 0, 16);
        NIGHTMARE_LEVELS_PER_TRAIT = BUILDER.defineInRange("nightmare_levels_per_trait", 5, 0, 100);
        NIGHTMARE_CREDIT_RADIUS = BUILDER.comment("Players this close share the kill.")
                .defineInRange("nightmare_credit_radius", 64.0, 0.0, 512.0);
        // An element passes if it is a String whose first '>' is after index 0. "a:x>a:y" passes;
        // ">a:y" fails because '>' is at 0; "a:x" fails because indexOf returns -1. Nothing after
        // the '>' is checked, so "a:x>" also passes.
        NIGHTMARE_PHASES = BUILDER.comment("Boss phases as from>to entity ids.")
                .defineListAllowEmpty(List.of("nightmare_phases"), List::of, e -> e instanceof String s && s.indexOf('>') > 0);
        BUILDER.pop();

        // Two plain string keys whose defaults are ring ids; any string is accepted.
        BUILDER.push("rings");
        RING_CURSED_ID = BUILDER.define("cursed_ring", "enigmaticlegacy:cursed_ring");
        RING_VIRTUE_ID = BUILDER.define("virtue_ring", "enigmaticaddons:bless_ring");
        BUILDER.pop();

        BUILDER.comment("Buffs from big meals.").push("food");
        FOOD_BUFFS_ENABLED = BUILDER.define("enabled", true);
        // Scores default to 8, 14 and 20, and durations to 2400, 3600 and 6000 ticks, which is 2,
        // 3 and 5 minutes at 20 ticks a second. Each value is bounded on its own, up to 72000
        // ticks (one hour), so the spec does not keep the tiers in rising order.
        FOOD_BUFF_WELL_FED_SCORE = BUILDER.defineInRange("well_fed_score", 8.0, 0.0, 1000.0);
        FOOD_BUFF_PLENTY_SCORE = BUILDER.defineInRange("plenty_score", 14.0, 0.0, 1000.0);
        FOOD_BUFF_STUFFED_SCORE = BUILDER.defineInRange("stuffed_score", 20.0, 0.0, 1000.0);
        FOOD_BUFF_WELL_FED_TICKS = BUILDER.defineInRange("well_fed_ticks", 2400, 0, 72000);
        FOOD_BUFF_PLENTY_TICKS = BUILDER.defineInRange("plenty_ticks", 3600, 0, 72000);
        FOOD_BUFF_STUFFED_TICKS = BUILDER.defineInRange("stuffed_ticks", 6000, 0, 72000);
        BUILDER.pop();

        BUILDER.push("invasions");
        INVASIONS_ENABLED = BUILDER.define("enabled", true);
        // Daily chances are probabilities from 0 to 1: 0.05 here and 0.02 for erasure.
        INVASION_RANDOM_CHANCE = BUILDER.comment("Daily chance of a random invasion.").defineInRange("random_chance", 0.05, 0.0, 1.0);
        INVASION_RANDOM_COOLDOWN_DAYS = BUILDER.defineInRange("random_cooldown_days", 7, 0, 1000);
        ERASURE_CHANCE = BUILDER.comment("Daily chance of an erasure.").defineInRange("erasure_chance", 0.02, 0.0, 1.0);
        ERASURE_CLEARANCE = BUILDER.defineInRange("erasure_clearance", 0.5, 0.0, 1.0);
        ERASURE_COOLDOWN_DAYS = BUILDER.defineInRange("erasure_cooldown_days", 10, 0, 1000);
        EROSION_SHELTER_BLOCKS = BUILDER.defineInRange("erosion_shelter_blocks", 8, 0, 64);
        EROSION_GRACE_SECONDS = BUILDER.defineInRange("erosion_grace_seconds", 10, 0, 600);
        // The step must be at least 1 second, while the grace period may be 0.
        EROSION_STEP_SECONDS = BUILDER.defineInRange("erosion_step_seconds", 5, 1, 600);
        ANOMALY_CLAIM_RADIUS = BUILDER.defineInRange("anomaly_claim_radius", 16, 1, 256);
        ANOMALY_SEARCH_CHUNKS = BUILDER.defineInRange("anomaly_search_chunks", 50, 1, 500);
        BUILDER.pop();

        // List formats in this section, such as tier|advancement, are only described in comments;
        // each list's element check is just instanceof String.
        BUILDER.comment("Progression: gates, mob stages and tiers. Lines are name|advancement.").push("progression");
        GATES_ENABLED = BUILDER.define("gates_enabled", true);
        GATES = BUILDER.comment("tier|advancement[|boss key[|gear tags]]")
                .defineListAllowEmpty(List.of("gates"), List::of, e -> e instanceof String);
        CHAPTER_GATES = BUILDER.comment("tier|chapter file,chapter file,...")
                .defineListAllowEmpty(List.of("chapter_gates"), List::of, e -> e instanceof String);
        MOB_STAGES_ENABLED = BUILDER.define("mob_stages_enabled", true);
        MOB_STAGES = BUILDER.comment("stage|advancement")
                .defineListAllowEmpty(List.of("mob_stages"), List::of, e -> e instanceof String);
        ARENA_TIERS_ENABLED = BUILDER.define("arena_tiers_enabled", true);
        ARENA_TIERS = BUILDER.comment("tier|advancement")
                .defineListAllowEmpty(List.of("arena_tiers"), List::of, e -> e instanceof String);
        LADDER_ADVANCEMENTS = BUILDER.comment("Advancements that raise the difficulty ladder, in order.")
                .defineListAllowEmpty(List.of("ladder_advancements"), List::of, e -> e instanceof String);
        LADDER_LEVELS_AT_FULL = BUILDER.defineInRange("ladder_levels_at_full", 10, 0, 1000);
        // The default is the vanilla dragon kill advancement, the same as director_advancement in
        // the end section.
        LADDER_HARDMODE_ADVANCEMENT = BUILDER.define("ladder_hardmode_advancement", "minecraft:end/kill_dragon");
        LADDER_HARDMODE_LEVELS = BUILDER.defineInRange("ladder_hardmode_levels", 5, 0, 1000);
        STONE_AGE_LOGS_NEED_AXE = BUILDER.define("stone_age_logs_need_axe", true);
        STONE_AGE_TOOL_LIMITS = BUILDER.define("stone_age_tool_limits", true);
        // The flint speed ranges from 0 to 10, with default 0.8.
        STONE_AGE_FLINT_SPEED = BUILDER.defineInRange("stone_age_flint_speed", 0.8, 0.0, 10.0);
        BUILDER.pop();

        BUILDER.push("end");
        END_DIRECTOR_ENABLED = BUILDER.define("director_enabled", true);
        END_DIRECTOR_ADVANCEMENT = BUILDER.comment("Advancement that starts the director.")
                .define("director_advancement", "minecraft:end/kill_dragon");
        // The entity id|weight|min|max layout comes from the comment only; the element check
        // accepts any String, so a line with a missing field still loads.
        END_DIRECTOR_ROSTER = BUILDER.comment("entity id|weight|min|max")
                .defineListAllowEmpty(List.of("director_roster"), List::of, e -> e instanceof String);
        END_RIDER_MOUNTS = BUILDER.comment("Entity ids that can carry a rider.")
                .defineListAllowEmpty(List.of("rider_mounts"), List::of, e -> e instanceof String);
        END_RIDERS = BUILDER.comment("entity id|weight")
                .defineListAllowEmpty(List.of("riders"), List::of, e -> e instanceof String);
        // A probability from 0 to 1, with default 0.1.
        END_RIDER_CHANCE = BUILDER.defineInRange("rider_chance", 0.1, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.push("wilds");
        WILDS_PREDATORS = BUILDER.define("predators", true);
        WILDS_PREDATOR_HEALTH = BUILDER.defineInRange("predator_health", 1.5, 0.0, 100.0);
        WILDS_PREDATOR_DAMAGE = BUILDER.defineInRange("predator_damage", 1.25, 0.0, 100.0);
        WILDS_SUNPROOF_CHANCE = BUILDER.defineInRange("sunproof_chance", 0.1, 0.0, 1.0);
        WILDS_STALKERS = BUILDER.define("stalkers", true);
        // The interval must be at least 1 second, while stalker_breather may be 0; stalker_max may
        // also be 0.
        WILDS_STALKER_INTERVAL = BUILDER.comment("Seconds between stalker checks.").defineInRange("stalker_interval", 30, 1, 3600);
        WILDS_STALKER_CHANCE = BUILDER.defineInRange("stalker_chance", 0.2, 0.0, 1.0);
        WILDS_STALKER_MAX = BUILDER.defineInRange("stalker_max", 3, 0, 64);
        WILDS_STALKER_BREATHER = BUILDER.comment("Seconds of quiet after a stalker.").defineInRange("stalker_breather", 120, 0, 3600);
        CAVE_STALKERS = BUILDER.define("cave_stalkers", true);
        CAVE_STALKER_MAX = BUILDER.defineInRange("cave_stalker_max", 6, 0, 64);
        BUILDER.pop();

        BUILDER.push("caves");
        DARKNESS = BUILDER.comment("Pitch black caves.").define("darkness", true);
        DARKNESS_MOON_LIGHT = BUILDER.defineInRange("darkness_moon_light", 0.2, 0.0, 1.0);
        MINING_NOISE = BUILDER.define("mining_noise", true);
        MINING_NOISE_RANGE = BUILDER.defineInRange("mining_noise_range", 16, 1, 128);
        STALACTITES = BUILDER.define("stalactites", true);
        STALACTITE_CHANCE = BUILDER.defineInRange("stalactite_chance", 0.05, 0.0, 1.0);
        CAVE_INS = BUILDER.define("cave_ins", true);
        // Cave-in chances default to 0.002, or 0.01 for deep ones, and each is bounded from 0 to 1
        // on its own.
        CAVE_IN_CHANCE = BUILDER.defineInRange("cave_in_chance", 0.002, 0.0, 1.0);
        CAVE_IN_DEEP_CHANCE = BUILDER.defineInRange("cave_in_deep_chance", 0.01, 0.0, 1.0);
        CAVE_IN_COOLDOWN = BUILDER.comment("Seconds.").defineInRange("cave_in_cooldown", 120, 0, 3600);
        GAS_POCKETS = BUILDER.define("gas_pockets", true);
        BUILDER.pop();

        BUILDER.comment("Damage balance.").push("balance");
        DAMAGE_FLOOR_FRACTION = BUILDER.comment("Share of a hit that always goes through armour.")
                .defineInRange("damage_floor_fraction", 0.1, 0.0, 1.0);
        DAMAGE_FLOOR_CAP = BUILDER.defineInRange("damage_floor_cap", 10.0, 0.0, 1000.0);
        // The lower bound is 0.01 rather than 0, so a cap of zero cannot be configured; the
        // default of 1.0 is the upper bound.
        HIT_CAP_FRACTION = BUILDER.comment("Largest share of max health one hit may take.")
                .defineInRange("hit_cap_fraction", 1.0, 0.01, 1.0);
        DAMAGE_FLOOR_ATTACKERS_ONLY = BUILDER.define("damage_floor_attackers_only", true);
        // The seconds are whole numbers, while the burst window below takes fractional seconds,
        // with default 2.0.
        BOSS_INTAKE_SECONDS = BUILDER.comment("Seconds a boss takes at least to die; 0 turns the cap off.")
                .defineInRange("boss_intake_seconds", 0, 0, 3600);
        BOSS_INTAKE_BURST_SECONDS = BUILDER.defineInRange("boss_intake_burst_seconds", 2.0, 0.0, 60.0);
        BOSS_INTAKE_UNTIL_BEATEN = BUILDER.comment("Only until the attacker has beaten that boss.")
                .define("boss_intake_until_beaten", true);
        // The entity id=seconds layout comes from the comment only. Unlike sparse_overrides, the
        // '=' is not checked, so any String is accepted.
        BOSS_INTAKE_PER_BOSS = BUILDER.comment("entity id=seconds")
                .defineListAllowEmpty(List.of("boss_intake_per_boss"), List::of, e -> e instanceof String);
        // The stacking factors default to 0.5 and 0.25, and each is bounded from 0 to 1.
        STACKING_SECOND_FACTOR = BUILDER.defineInRange("stacking_second_factor", 0.5, 0.0, 1.0);
        STACKING_THIRD_FACTOR = BUILDER.defineInRange("stacking_third_factor", 0.25, 0.0, 1.0);
        // The range starts at -1 so that the unlimited marker passes validation; smithingStoneCap
        // returns the same -1 before the file loads.
        SMITHING_STONE_CAP = BUILDER.comment("Smithing stones per item; -1 is unlimited.")
                .defineInRange("smithing_stone_cap", -1, -1, 1000);
        SOMBER_STONE_CAP = BUILDER.comment("Damage cap from somber stones; -1 is unlimited.")
                .defineInRange("somber_stone_cap", -1, -1, 1000);
        BUILDER.pop();

        BUILDER.comment("Tweaks to other mods.").push("mods");
        CHARGED_THROW = BUILDER.define("charged_throw", true);
        APOSTLE_DAMAGE_CAP_FIX = BUILDER.define("apostle_damage_cap_fix", true);
        CRAYFISH_BAIT_SUMMON_CHANCE = BUILDER.comment("Percent.").defineInRange("crayfish_bait_summon_chance", 25, 0, 100);
        SLOT_MACHINE_ENABLED = BUILDER.define("slot_machine", true);
        SLOT_MACHINE_REVEAL_ODDS = BUILDER.define("slot_machine_reveal_odds", true);
        SLOT_MACHINE_ALLOW_NBT = BUILDER.define("slot_machine_allow_nbt", false);
        // The default of 64 equals the upper bound; the minimum is 1.
        SLOT_MACHINE_MAX_BET = BUILDER.defineInRange("slot_machine_max_bet", 64, 1, 64);
        SLOT_MACHINE_MAX_RETURN = BUILDER.defineInRange("slot_machine_max_return", 0.95, 0.0, 10.0);
        SLOT_MACHINE_MIN_WIN_CHANCE = BUILDER.defineInRange("slot_machine_min_win_chance", 0.05, 0.0, 1.0);
        // The range 0.01 to 100 excludes 0; the default is 2.0.
        SLOT_MACHINE_SKEW = BUILDER.defineInRange("slot_machine_skew", 2.0, 0.01, 100.0);
        SLOT_MACHINE_LUCK_PER_POINT = BUILDER.defineInRange("slot_machine_luck_per_point", 0.01, 0.0, 1.0);
        SLOT_MACHINE_LUCK_CEILING = BUILDER.defineInRange("slot_machine_luck_ceiling", 1.0, 0.0, 10.0);
        SIM_MODELING_DATA_PER_CYCLE = BUILDER.defineInRange("sim_modeling_data_per_cycle", 1, 1, 1000);
        SIM_MODELING_ENERGY_PER_SIM_COST = BUILDER.defineInRange("sim_modeling_energy_per_sim_cost", 1, 0, 100000);
        SIM_MODELING_TIER_UPGRADE_MULT = BUILDER.defineInRange("sim_modeling_tier_upgrade_mult", 1, 1, 100);
        // Tier ceilings are names stored as plain strings, with defaults SUPERIOR and SYNTHETIC;
        // the spec does not check them against any list of tiers.
        SIM_MODELING_HNN_CEILING = BUILDER.comment("Highest Hostile Neural Networks tier by name.")
                .define("sim_modeling_hnn_ceiling", "SUPERIOR");
        SIM_MODELING_EXTRA_CEILING = BUILDER.define("sim_modeling_extra_ceiling", "SYNTHETIC");
        // 0 is both the default and the lowest allowed value.
        SUMMONITY_PRISMATIC_LANTERN_DAMAGE = BUILDER.comment("0 keeps the mod's own value.")
                .defineInRange("summonity_prismatic_lantern_damage", 0.0, 0.0, 1000.0);
        SUMMONITY_MINION_RETALIATION = BUILDER.define("summonity_minion_retaliation", true);
        SUMMONITY_MINION_RETALIATION_RANGE = BUILDER.defineInRange("summonity_minion_retaliation_range", 16.0, 0.0, 128.0);
        SUMMON_BRIDGE = BUILDER.define("summon_bridge", true);
        SUMMON_BRIDGE_MAX_MULTIPLIER = BUILDER.defineInRange("summon_bridge_max_multiplier", 3.0, 0.0, 100.0);
        BUILDER.pop();

        // Must stay after the final pop so that every section is closed and included in the spec.
        COMMON_SPEC = BUILDER.build();
    }

    private TweaksConfig() {
    }

    /** Smithing stones one item may take, or -1 for no limit (also before the file loads). */
    public static int smithingStoneCap() {
        // The isLoaded check means a call made before the common file loads returns -1, the same
        // as the unlimited setting. After loading, the stored value (from -1 to 1000) is returned
        // unchanged, so a configured 3 returns 3.
        return COMMON_SPEC.isLoaded() ? SMITHING_STONE_CAP.get() : -1;
    }

    /** Damage cap from somber stones, or -1 for no limit (also before the file loads). */
    public static int somberStoneCap() {
        // Uses the same guard as smithingStoneCap: an unloaded spec returns -1, and a loaded value
        // of 5 returns 5.
        return COMMON_SPEC.isLoaded() ? SOMBER_STONE_CAP.get() : -1;
    }
}
