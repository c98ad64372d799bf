/*
 * Declares the client visual settings for outlines, atmosphere and cartoon shading as one Forge
 * config spec. The static initializer walks a single builder through nested sections (lumalight,
 * then atmosphere, rim_light and cartoon) and defines each value at its path. The spec is built
 * only after every section is popped. Other code reads settings through the public static value
 * handles once the spec has been loaded.
 */
package com.wellevo.linggango.linggango_tweaks.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client-side stylised outlines and atmosphere.
 */
public final class LumalightConfig {
    /**
     * Shared by the whole static initializer and declared before it, so it exists when that block
     * runs; it is not used after SPEC is built.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Assigned last in the static block, from BUILDER once every section has been popped.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * The atmosphere group: on/off switches and strengths for fog, sky, twilight, clouds, and sun
     * and moon light colours.
     */
    public static final ForgeConfigSpec.BooleanValue ATMOSPHERE_ENABLED;
    public static final ForgeConfigSpec.BooleanValue AUTOMATIC_BIOME_PROFILES;
    public static final ForgeConfigSpec.DoubleValue TRANSITION_SPEED;
    public static final ForgeConfigSpec.IntValue BIOME_BLEND_RADIUS;
    public static final ForgeConfigSpec.BooleanValue FOG_ENABLED;
    public static final ForgeConfigSpec.DoubleValue FOG_COLOR_STRENGTH;
    public static final ForgeConfigSpec.DoubleValue FOG_DENSITY;
    public static final ForgeConfigSpec.BooleanValue SKY_ENABLED;
    public static final ForgeConfigSpec.DoubleValue SKY_COLOR_STRENGTH;
    public static final ForgeConfigSpec.BooleanValue TWILIGHT_ENABLED;
    public static final ForgeConfigSpec.DoubleValue TWILIGHT_STRENGTH;
    public static final ForgeConfigSpec.BooleanValue CLOUDS_ENABLED;
    public static final ForgeConfigSpec.DoubleValue CLOUD_TINT_STRENGTH;
    public static final ForgeConfigSpec.DoubleValue CLOUD_NIGHT_DARKENING;
    public static final ForgeConfigSpec.BooleanValue CELESTIAL_LIGHTING_ENABLED;
    public static final ForgeConfigSpec.DoubleValue SUNLIGHT_STRENGTH;
    public static final ForgeConfigSpec.DoubleValue SUNLIGHT_RED;
    public static final ForgeConfigSpec.DoubleValue SUNLIGHT_GREEN;
    public static final ForgeConfigSpec.DoubleValue SUNLIGHT_BLUE;
    public static final ForgeConfigSpec.DoubleValue MOONLIGHT_STRENGTH;
    public static final ForgeConfigSpec.DoubleValue MOONLIGHT_RED;
    public static final ForgeConfigSpec.DoubleValue MOONLIGHT_GREEN;
    public static final ForgeConfigSpec.DoubleValue MOONLIGHT_BLUE;

    /**
     * The rim_light group; each handle's key is relative to lumalight.rim_light.
     */
    public static final ForgeConfigSpec.BooleanValue RIM_ENABLED;
    public static final ForgeConfigSpec.DoubleValue RIM_THICKNESS;
    public static final ForgeConfigSpec.DoubleValue RIM_STRENGTH;
    public static final ForgeConfigSpec.DoubleValue RIM_DEPTH_THRESHOLD;
    public static final ForgeConfigSpec.DoubleValue RIM_MAX_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue RIM_COLOR_RED;
    public static final ForgeConfigSpec.DoubleValue RIM_COLOR_GREEN;
    public static final ForgeConfigSpec.DoubleValue RIM_COLOR_BLUE;
    public static final ForgeConfigSpec.DoubleValue RIM_SCENE_INFLUENCE;
    public static final ForgeConfigSpec.DoubleValue RIM_DARKNESS_CUTOFF;

    /**
     * The cartoon group; its keys sit under lumalight.cartoon.
     */
    public static final ForgeConfigSpec.BooleanValue CARTOON_ENABLED;
    public static final ForgeConfigSpec.BooleanValue POSTERIZATION;
    public static final ForgeConfigSpec.IntValue POSTERIZATION_LEVELS;
    public static final ForgeConfigSpec.DoubleValue POSTERIZATION_STRENGTH;
    public static final ForgeConfigSpec.BooleanValue CONTACT_SHADOWS;
    public static final ForgeConfigSpec.BooleanValue SKY_OUTLINES;
    public static final ForgeConfigSpec.BooleanValue WATER_RIMS;
    public static final ForgeConfigSpec.BooleanValue LEAF_RIMS;
    public static final ForgeConfigSpec.BooleanValue CHROMATIC_EDGES;
    public static final ForgeConfigSpec.BooleanValue NIGHT_EMISSIVE;
    public static final ForgeConfigSpec.BooleanValue WEATHER_PALETTE;

    static {
        // Opens the root section. Every push below is matched by a pop before build, so all keys
        // nest under lumalight.
        BUILDER.comment("Client-side stylised outlines and atmosphere. Ported from LumaLight by pixelwright (MIT).").push("lumalight");

        // The key "enabled" is defined once here and again in rim_light and cartoon; they do not
        // clash because each sits under its own section path.
        BUILDER.push("atmosphere");
        ATMOSPHERE_ENABLED = BUILDER.define("enabled", true);
        AUTOMATIC_BIOME_PROFILES = BUILDER.define("automaticBiomeProfiles", true);
        // Ranged values are limited to [min, max]; here the default 1.8 must stay within 0.05 to
        // 10.
        TRANSITION_SPEED = BUILDER.defineInRange("transitionSpeed", 1.8D, 0.05D, 10.0D);
        // An integer range, so a value of 0 is allowed.
        BIOME_BLEND_RADIUS = BUILDER.defineInRange("biomeBlendRadius", 24, 0, 96);
        FOG_ENABLED = BUILDER.define("fogEnabled", true);
        FOG_COLOR_STRENGTH = BUILDER.defineInRange("fogColorStrength", 0.95D, 0.0D, 1.0D);
        FOG_DENSITY = BUILDER.defineInRange("fogDensity", 1.08D, 0.25D, 3.0D);
        SKY_ENABLED = BUILDER.define("skyEnabled", true);
        SKY_COLOR_STRENGTH = BUILDER.defineInRange("skyColorStrength", 0.96D, 0.0D, 1.0D);
        TWILIGHT_ENABLED = BUILDER.define("twilightEnabled", true);
        TWILIGHT_STRENGTH = BUILDER.defineInRange("twilightStrength", 0.72D, 0.0D, 1.5D);
        CLOUDS_ENABLED = BUILDER.define("cloudsEnabled", true);
        CLOUD_TINT_STRENGTH = BUILDER.defineInRange("cloudTintStrength", 0.58D, 0.0D, 1.0D);
        CLOUD_NIGHT_DARKENING = BUILDER.defineInRange("cloudNightDarkening", 0.24D, 0.0D, 0.9D);
        CELESTIAL_LIGHTING_ENABLED = BUILDER.define("celestialLightingEnabled", true);
        // Sun and moon colours are each split into one strength value plus three channels. Each
        // channel is limited to 0 to 1.
        SUNLIGHT_STRENGTH = BUILDER.defineInRange("sunStrength", 0.55D, 0.0D, 1.0D);
        SUNLIGHT_RED = BUILDER.defineInRange("sunRed", 1.0D, 0.0D, 1.0D);
        SUNLIGHT_GREEN = BUILDER.defineInRange("sunGreen", 0.78D, 0.0D, 1.0D);
        SUNLIGHT_BLUE = BUILDER.defineInRange("sunBlue", 0.52D, 0.0D, 1.0D);
        MOONLIGHT_STRENGTH = BUILDER.defineInRange("moonStrength", 0.45D, 0.0D, 1.0D);
        MOONLIGHT_RED = BUILDER.defineInRange("moonRed", 0.52D, 0.0D, 1.0D);
        MOONLIGHT_GREEN = BUILDER.defineInRange("moonGreen", 0.7D, 0.0D, 1.0D);
        MOONLIGHT_BLUE = BUILDER.defineInRange("moonBlue", 1.0D, 0.0D, 1.0D);
        // Closes atmosphere so the next push lands beside it under lumalight rather than inside
        // it.
        BUILDER.pop();

        BUILDER.comment("Outlines along terrain and mob silhouettes, and along the item held in first person.").push("rim_light");
        RIM_ENABLED = BUILDER.define("enabled", true);
        // Ranges here are wider than in atmosphere: strength goes up to 5, and the colour channels
        // below go up to 2 rather than 1.
        RIM_THICKNESS = BUILDER.defineInRange("thickness", 3.0D, 1.0D, 12.0D);
        RIM_STRENGTH = BUILDER.defineInRange("strength", 0.65D, 0.0D, 5.0D);
        RIM_DEPTH_THRESHOLD = BUILDER.defineInRange("depthThreshold", 0.1D, 0.01D, 2.0D);
        RIM_MAX_DISTANCE = BUILDER.defineInRange("maxDistance", 96.0D, 1.0D, 1024.0D);
        RIM_COLOR_RED = BUILDER.defineInRange("colorRed", 0.65D, 0.0D, 2.0D);
        RIM_COLOR_GREEN = BUILDER.defineInRange("colorGreen", 0.76D, 0.0D, 2.0D);
        RIM_COLOR_BLUE = BUILDER.defineInRange("colorBlue", 1.0D, 0.0D, 2.0D);
        RIM_SCENE_INFLUENCE = BUILDER.defineInRange("sceneColorInfluence", 0.35D, 0.0D, 1.0D);
        // With the default 0.04, outlines start fading at 0.04 and reach full strength at 0.12.
        RIM_DARKNESS_CUTOFF = BUILDER.comment(
                "Outlines fade out on surfaces darker than this and are gone below it.",
                "Full strength at three times this brightness. 0 keeps outlines in the dark.")
                .defineInRange("darknessCutoff", 0.04D, 0.0D, 0.3D);
        BUILDER.pop();

        BUILDER.comment(
                "Screen-space edges and colour grading. Every option here rides on one pass,",
                "so turning individual ones off costs nothing extra unless all of them are off.")
            .push("cartoon");
        CARTOON_ENABLED = BUILDER.define("enabled", true);
        POSTERIZATION = BUILDER.define("posterization", true);
        // An integer in [3, 24], with a default of 8.
        POSTERIZATION_LEVELS = BUILDER.defineInRange("posterizationLevels", 8, 3, 24);
        POSTERIZATION_STRENGTH = BUILDER.defineInRange("posterizationStrength", 0.18D, 0.0D, 1.0D);
        CONTACT_SHADOWS = BUILDER.define("contactShadows", true);
        // Each config key name differs from its Java field name (skyCloudSunOutlines for
        // SKY_OUTLINES, and so on below), so look keys up by the string.
        SKY_OUTLINES = BUILDER.define("skyCloudSunOutlines", true);
        WATER_RIMS = BUILDER.define("waterShoreRims", true);
        LEAF_RIMS = BUILDER.define("sunlitLeafRims", true);
        CHROMATIC_EDGES = BUILDER.define("glassPrismarineChromaticEdges", true);
        NIGHT_EMISSIVE = BUILDER.define("nightEmissiveHighlights", true);
        WEATHER_PALETTE = BUILDER.define("weatherPalette", true);
        BUILDER.pop();

        // Closes the lumalight root pushed on the first builder line. Building with a section
        // still open would leave the paths wrong.
        BUILDER.pop();
        SPEC = BUILDER.build();
    }

    /**
     * A holder for static values only; it is never instantiated.
     */
    private LumalightConfig() {
    }
}
