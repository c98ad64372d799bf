/*
 * Declares the mod's snow settings as a Forge config spec and mirrors them into plain static
 * fields that the rest of the snow code reads. The static initializer builds SPEC in four pushed
 * sections (snow, storms, physics, hands) and keeps a private value handle for each setting. Until
 * onConfig receives an event for SPEC, the public fields hold their initializers, which match the
 * spec defaults. After that, each such event overwrites every field from the loaded values.
 */
package com.wellevo.linggango.linggango_tweaks.snow;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public final class SnowConfig {

    /**
     * Used only inside the static initializer. Each push opens a section that must be closed by
     * its matching pop before build, or later settings would nest inside the wrong section.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Assigned once at the end of the static block. onConfig compares against it by reference to
     * recognise this config.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Value handles that are read only in onConfig. Other code uses the public mirror fields
     * instead.
     */
    private static final ForgeConfigSpec.BooleanValue ENABLED;
    private static final ForgeConfigSpec.BooleanValue COVER_PLANTS;
    private static final ForgeConfigSpec.BooleanValue COVER_FENCES;
    private static final ForgeConfigSpec.BooleanValue COVER_STAIRS;
    private static final ForgeConfigSpec.BooleanValue WORLDGEN;
    private static final ForgeConfigSpec.BooleanValue UNDER_TREES;
    private static final ForgeConfigSpec.BooleanValue STORMS;
    private static final ForgeConfigSpec.IntValue MAX_LAYERS;
    private static final ForgeConfigSpec.IntValue STORM_COLUMNS;
    private static final ForgeConfigSpec.BooleanValue SETTLE;
    private static final ForgeConfigSpec.DoubleValue SETTLE_CHANCE;
    private static final ForgeConfigSpec.BooleanValue GRAVITY;
    private static final ForgeConfigSpec.BooleanValue FREEZE_WATER;
    private static final ForgeConfigSpec.BooleanValue SINK;
    private static final ForgeConfigSpec.BooleanValue DEEP_SLOW;
    private static final ForgeConfigSpec.BooleanValue SOFT_LANDING;
    private static final ForgeConfigSpec.BooleanValue CROUCH_SNOWBALL;
    private static final ForgeConfigSpec.BooleanValue SHOVEL_SCOOP;
    private static final ForgeConfigSpec.BooleanValue BUILD_THROUGH;
    private static final ForgeConfigSpec.BooleanValue GRASS_SURVIVES;

    static {
        // The comment is given before push, so it describes the "snow" table itself rather than
        // its first entry.
        BUILDER.comment("Snow that covers plants and blocks, piles up in storms and falls like sand.").push("snow");
        ENABLED = BUILDER
            .comment("Off brings back vanilla snow. Blocks that are already covered keep working and melt as usual.")
            .define("enabled", true);
        COVER_PLANTS = BUILDER
            .comment("Snow covers grass, ferns, flowers, saplings, mushrooms, berry bushes and tall plants. The plant stays inside and keeps growing.")
            .define("cover_plants", true);
        COVER_FENCES = BUILDER
            .comment("Snow builds up around fences, fence gates and walls and caps their tops.")
            .define("cover_fences", true);
        COVER_STAIRS = BUILDER
            .comment("Snow settles on the steps of bottom stairs and on top of bottom slabs.")
            .define("cover_stairs_and_slabs", true);
        WORLDGEN = BUILDER
            .comment("Snowy biomes generate with their plants and fences already covered.")
            .define("worldgen", true);
        UNDER_TREES = BUILDER
            .comment("Snow reaches the ground under tree canopies, in new chunks and during snowfall.")
            .define("under_trees", true);
        BUILDER.pop();

        BUILDER.comment("Thunderstorms in cold places pile snow up; afterwards it settles back to one layer.").push("storms");
        STORMS = BUILDER
            .comment("Thunderstorms add layers to existing snow, filling dips first.")
            .define("pile_up", true);
        // The range 1 to 8 matches the top of the cover layer count, so a storm fills at most one
        // block. The spec enforces the range, so onConfig only ever sees values inside it.
        MAX_LAYERS = BUILDER
            .comment("Deepest a storm can pile snow, in layers. 8 is one full block.")
            .defineInRange("max_layers", 8, 1, 8);
        // A value of 0 means a roll grows no extra columns, and 16 is the ceiling.
        STORM_COLUMNS = BUILDER
            .comment("Extra columns a storm grows each time a chunk rolls for snow. Higher piles snow faster.")
            .defineInRange("storm_columns", 2, 0, 16);
        SETTLE = BUILDER
            .comment("Snow deeper than one layer slowly settles back down in daylight, in cold places, once the storm is over.")
            .define("settle", true);
        // Read as a probability between 0.0 and 1.0. With the default of 0.25, a settling pile
        // loses a layer on about one random tick in four.
        SETTLE_CHANCE = BUILDER
            .comment("Chance per random tick that a settling pile loses one layer.")
            .defineInRange("settle_chance", 0.25D, 0.0D, 1.0D);
        BUILDER.pop();

        BUILDER.comment("How snow behaves physically.").push("physics");
        GRAVITY = BUILDER
            .comment("Snow with nothing under it falls like sand and lands as layers.")
            .define("gravity", true);
        FREEZE_WATER = BUILDER
            .comment("Falling snow that lands in still water turns it to ice. Snow landing in lava steams away either way.")
            .define("freeze_water", true);
        SINK = BUILDER
            .comment("You sink into snow: collision is half the height of the layers.")
            .define("sink", true);
        DEEP_SLOW = BUILDER
            .comment("Walking through deep snow is a little slower. Sneaking ignores it.")
            .define("deep_snow_slow", true);
        SOFT_LANDING = BUILDER
            .comment("Snow cuts fall damage by 10% per layer, and by 80% on a full block of snow.")
            .define("soft_landing", true);
        GRASS_SURVIVES = BUILDER
            .comment("Grass blocks stay grass under any depth of snow.")
            .define("grass_survives", true);
        BUILDER.pop();

        BUILDER.comment("Using snow by hand.").push("hands");
        CROUCH_SNOWBALL = BUILDER
            .comment("Crouch and right-click snow with an empty hand to take one layer as a snowball.")
            .define("crouch_snowball", true);
        SHOVEL_SCOOP = BUILDER
            .comment("Right-click snow with a shovel to scoop one layer. Drops a snowball and costs 1 durability.")
            .define("shovel_scoop", true);
        BUILD_THROUGH = BUILDER
            .comment("Any block can be placed into snow under 8 layers, the way tall grass gets replaced.")
            .define("build_through", true);
        BUILDER.pop();

        // Built only after the last pop, so all four sections are closed.
        SPEC = BUILDER.build();
    }
    /**
     * Readers use these plain fields rather than the handles. Each initializer equals the default
     * of the matching define, so the code behaves as with a default config before the first load
     * event.
     */
    public static boolean enabled = true;
    public static boolean coverPlants = true;
    public static boolean coverFences = true;
    public static boolean coverStairs = true;
    public static boolean worldgen = true;
    public static boolean underTrees = true;
    public static boolean storms = true;
    /**
     * After a load it always lies within 1 to 8, because the spec range holds.
     */
    public static int maxLayers = 8;
    public static int stormColumns = 2;
    public static boolean settle = true;
    public static double settleChance = 0.25D;
    public static boolean gravity = true;
    public static boolean freezeWater = true;
    public static boolean sink = true;
    public static boolean deepSlow = true;
    public static boolean softLanding = true;
    public static boolean crouchSnowball = true;
    public static boolean shovelScoop = true;
    public static boolean buildThrough = true;
    public static boolean grassSurvives = true;

    /**
     * A static holder only; it is never instantiated.
     */
    private SnowConfig() {
    }

    /**
     * Handles any ModConfigEvent, whether loading or reloading. A file edited while running
     * therefore updates the fields the same way as the first load does.
     */
    public static void onConfig(ModConfigEvent event) {
        // Events for any other config carry a different spec and leave the fields untouched.
        if (event.getConfig().getSpec() != SPEC) {
            return;
        }
        // Each mirror is overwritten from its handle. A field left out of this list would keep its
        // initializer no matter what the file says.
        enabled = ENABLED.get();
        coverPlants = COVER_PLANTS.get();
        coverFences = COVER_FENCES.get();
        coverStairs = COVER_STAIRS.get();
        worldgen = WORLDGEN.get();
        underTrees = UNDER_TREES.get();
        storms = STORMS.get();
        maxLayers = MAX_LAYERS.get();
        stormColumns = STORM_COLUMNS.get();
        settle = SETTLE.get();
        settleChance = SETTLE_CHANCE.get();
        gravity = GRAVITY.get();
        freezeWater = FREEZE_WATER.get();
        sink = SINK.get();
        deepSlow = DEEP_SLOW.get();
        softLanding = SOFT_LANDING.get();
        crouchSnowball = CROUCH_SNOWBALL.get();
        shovelScoop = SHOVEL_SCOOP.get();
        buildThrough = BUILD_THROUGH.get();
        grassSurvives = GRASS_SURVIVES.get();
    }
}
