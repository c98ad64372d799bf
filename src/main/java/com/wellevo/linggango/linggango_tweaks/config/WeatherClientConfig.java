/*
 * Defines the client-side Forge config spec for the replacement rain and snow particles. One
 * static block pushes a general, a rain and a snow section onto a shared builder, defines each
 * bounded value in turn, and builds the spec once every section is popped. The public fields are
 * the handles through which each setting is read, and the class holds no other state.
 */
package com.wellevo.linggango.linggango_tweaks.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client-only settings for the replacement weather particles. Heights are relative to the player.
 */
public final class WeatherClientConfig {

    /**
     * Must stay declared before the static block, which uses it from its first statement; a later
     * declaration would be an illegal forward reference.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.DoubleValue VANILLA_RAIN_VOLUME;
    public static final ForgeConfigSpec.IntValue RANGE;
    public static final ForgeConfigSpec.IntValue SPAWN_INTERVAL;

    public static final ForgeConfigSpec.IntValue RAIN_COUNT;
    public static final ForgeConfigSpec.IntValue RAIN_MIN_HEIGHT;
    public static final ForgeConfigSpec.IntValue RAIN_MAX_HEIGHT;
    public static final ForgeConfigSpec.IntValue RAIN_MIN_LIFETIME;
    public static final ForgeConfigSpec.IntValue RAIN_MAX_LIFETIME;
    public static final ForgeConfigSpec.DoubleValue RAIN_GRAVITY;
    public static final ForgeConfigSpec.DoubleValue RAIN_MIN_SIZE;
    public static final ForgeConfigSpec.DoubleValue RAIN_MAX_SIZE;
    public static final ForgeConfigSpec.DoubleValue RAIN_ALPHA;

    public static final ForgeConfigSpec.IntValue SNOW_COUNT;
    public static final ForgeConfigSpec.IntValue SNOW_MIN_HEIGHT;
    public static final ForgeConfigSpec.IntValue SNOW_MAX_HEIGHT;
    public static final ForgeConfigSpec.IntValue SNOW_MIN_LIFETIME;
    public static final ForgeConfigSpec.IntValue SNOW_MAX_LIFETIME;
    public static final ForgeConfigSpec.DoubleValue SNOW_GRAVITY;
    public static final ForgeConfigSpec.DoubleValue SNOW_DRIFT;
    public static final ForgeConfigSpec.DoubleValue SNOW_MIN_SIZE;
    public static final ForgeConfigSpec.DoubleValue SNOW_MAX_SIZE;
    public static final ForgeConfigSpec.DoubleValue SNOW_ALPHA;
    public static final ForgeConfigSpec.BooleanValue SNOW_LEAF_FLAKES;

    static {
        // Each push opens a section whose name prefixes every key defined until the matching pop,
        // so rain and snow can both use keys like count and minHeight without clashing.
        BUILDER.comment("Replaces the vanilla rain and snow curtain with individual drops and flakes.").push("general");
        ENABLED = BUILDER.comment("Hide the vanilla weather curtain and spawn the particles below instead.").define("enabled", true);
        // The range is 0.0 to 1.0, and the default of 0.5 halves the vanilla rain volume.
        VANILLA_RAIN_VOLUME = BUILDER.comment("Scale on the vanilla rain sound. 1.0 is vanilla, 0.0 mutes it.").defineInRange("vanillaRainVolume", 0.5, 0.0, 1.0);
        RANGE = BUILDER.comment("Horizontal distance from the player, in blocks, that particles spawn in.").defineInRange("range", 32, 4, 64);
        // At 20 ticks a second, the default of 2 gives ten spawn rounds a second, and the maximum
        // of 20 gives one.
        SPAWN_INTERVAL = BUILDER.comment("Ticks between spawn rounds. 1 spawns every tick.").defineInRange("spawnInterval", 2, 1, 20);
        BUILDER.pop();

        BUILDER.comment("Rain drops. Heights are relative to the player.").push("rain");
        RAIN_COUNT = BUILDER.comment("Drops per spawn round at full rain strength.").defineInRange("count", 19, 0, 128);
        // With the defaults, drops start between 6 and 32 blocks above the player; the lower bound
        // of -64 also allows starts below the player.
        RAIN_MIN_HEIGHT = BUILDER.defineInRange("minHeight", 6, -64, 128);
        RAIN_MAX_HEIGHT = BUILDER.defineInRange("maxHeight", 32, 1, 256);
        RAIN_MIN_LIFETIME = BUILDER.comment("Lifetime in ticks.").defineInRange("minLifetime", 40, 1, 400);
        RAIN_MAX_LIFETIME = BUILDER.defineInRange("maxLifetime", 80, 1, 400);
        // The rain default of 2.0 is fifty times the snow default of 0.04, so drops fall far
        // faster than flakes.
        RAIN_GRAVITY = BUILDER.comment("Fall speed.").defineInRange("gravity", 2.0, 0.0, 5.0);
        RAIN_MIN_SIZE = BUILDER.comment("Quad size in blocks.").defineInRange("minSize", 0.2, 0.01, 2.0);
        RAIN_MAX_SIZE = BUILDER.defineInRange("maxSize", 0.3, 0.01, 2.0);
        RAIN_ALPHA = BUILDER.comment("Opacity. 1.0 is fully opaque.").defineInRange("alpha", 0.7, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.comment("Snowflakes. Heights are relative to the player.").push("snow");
        SNOW_COUNT = BUILDER.comment("Flakes per spawn round at full snow strength.").defineInRange("count", 16, 0, 128);
        // The negative default lets flakes start up to 10 blocks below the player, and the max
        // default lets them start up to 16 above.
        SNOW_MIN_HEIGHT = BUILDER.defineInRange("minHeight", -10, -64, 128);
        SNOW_MAX_HEIGHT = BUILDER.defineInRange("maxHeight", 16, 1, 256);
        SNOW_MIN_LIFETIME = BUILDER.comment("Lifetime in ticks.").defineInRange("minLifetime", 60, 1, 400);
        SNOW_MAX_LIFETIME = BUILDER.defineInRange("maxLifetime", 90, 1, 400);
        SNOW_GRAVITY = BUILDER.comment("Fall speed.").defineInRange("gravity", 0.04, 0.0, 5.0);
        // The default of 0.005 is a twentieth of the 0.1 cap.
        SNOW_DRIFT = BUILDER.comment("Sideways wander per tick.").defineInRange("drift", 0.005, 0.0, 0.1);
        SNOW_MIN_SIZE = BUILDER.comment("Quad size in blocks.").defineInRange("minSize", 0.08, 0.01, 2.0);
        SNOW_MAX_SIZE = BUILDER.defineInRange("maxSize", 0.12, 0.01, 2.0);
        SNOW_ALPHA = BUILDER.comment("Opacity. 1.0 is fully opaque.").defineInRange("alpha", 0.8, 0.0, 1.0);
        SNOW_LEAF_FLAKES =
                BUILDER.comment("Snowy treetops now and then drop a flake below the canopy, within 16 blocks."
                        + " Off with Fast graphics or a shader pack.").define("leafFlakes", true);
        BUILDER.pop();

        // Built only after all three sections are popped, so the spec contains every value defined
        // above.
        SPEC = BUILDER.build();
    }

    /**
     * Private so the class only carries static settings and is never instantiated.
     */
    private WeatherClientConfig() {
    }
}
