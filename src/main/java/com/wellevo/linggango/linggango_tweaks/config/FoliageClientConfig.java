/*
 * Declares the client-side Forge config spec for the foliage overlays, particles and critters,
 * with one public static handle per setting. A single static initializer drives the shared BUILDER
 * through a fixed run of sections. Each section pushes a name, defines its booleans, bounded
 * numbers and string lists, and pops before the next section starts. SPEC is then built from
 * everything defined. Other code reads settings through the static handles, which are bound to
 * SPEC, so they only carry file values once Forge has loaded that spec, as loaded() reports.
 */
package com.wellevo.linggango.linggango_tweaks.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The client side foliage overlays, one section per overlay.
 */
public class FoliageClientConfig {

    /**
     * Created in its own field initializer. Java runs that before the static block below because
     * it comes first in the text, so the builder already exists when the defines run; moved after
     * the block, it would still be null there. Defining more values on it after SPEC is built adds
     * nothing to SPEC.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned exactly once, as the last step of the static block, so it holds every section and
     * value defined before that point.
     */
    public static final ForgeConfigSpec SPEC;

    // ---- Master ----

    public static final ForgeConfigSpec.BooleanValue ENABLED;

    // ---- Leaves ----

    public static final ForgeConfigSpec.BooleanValue LEAVES_ENABLED;
    public static final ForgeConfigSpec.BooleanValue LEAVES_SNOW;
    public static final ForgeConfigSpec.BooleanValue LEAVES_SHELL_ONLY;
    public static final ForgeConfigSpec.DoubleValue LEAVES_H_OFFSET;
    public static final ForgeConfigSpec.DoubleValue LEAVES_V_OFFSET;
    public static final ForgeConfigSpec.DoubleValue LEAVES_SIZE;
    /**
     * Starts as an empty list, so with the defaults no modded block is listed. Entries are plain
     * strings here, and the id, mod:* and * forms described below are interpreted by whatever
     * reads the list, not by this class.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> LEAVES_MODDED;
    /**
     * Ships with two block ids, so those two blocks are listed until a user edits the file.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> LEAVES_EXCLUDED;

    // ---- Short grass ----

    public static final ForgeConfigSpec.BooleanValue GRASS_ENABLED;
    public static final ForgeConfigSpec.BooleanValue GRASS_SNOW;
    public static final ForgeConfigSpec.BooleanValue GRASS_MYCELIUM;
    public static final ForgeConfigSpec.DoubleValue GRASS_H_OFFSET;
    /**
     * Each height bound is range checked on its own. The spec never compares heightMin with
     * heightMax, so both accept anything from 0.1 to 2.5.
     */
    public static final ForgeConfigSpec.DoubleValue GRASS_HEIGHT_MIN;
    public static final ForgeConfigSpec.DoubleValue GRASS_HEIGHT_MAX;
    public static final ForgeConfigSpec.DoubleValue GRASS_SIZE;
    /**
     * A count out of 64 rather than a fraction. The default and maximum of 64 covers every block,
     * 32 would be half and 0 none.
     */
    public static final ForgeConfigSpec.IntValue GRASS_POPULATION;

    // ---- Algae ----

    public static final ForgeConfigSpec.BooleanValue ALGAE_ENABLED;
    public static final ForgeConfigSpec.DoubleValue ALGAE_H_OFFSET;
    public static final ForgeConfigSpec.DoubleValue ALGAE_HEIGHT_MIN;
    public static final ForgeConfigSpec.DoubleValue ALGAE_HEIGHT_MAX;
    public static final ForgeConfigSpec.DoubleValue ALGAE_SIZE;
    public static final ForgeConfigSpec.IntValue ALGAE_POPULATION;

    // ---- Reed ----

    public static final ForgeConfigSpec.BooleanValue REED_ENABLED;
    public static final ForgeConfigSpec.DoubleValue REED_H_OFFSET;
    public static final ForgeConfigSpec.DoubleValue REED_HEIGHT_MIN;
    public static final ForgeConfigSpec.DoubleValue REED_HEIGHT_MAX;
    public static final ForgeConfigSpec.IntValue REED_POPULATION;

    // ---- Coral ----

    public static final ForgeConfigSpec.BooleanValue CORAL_ENABLED;
    public static final ForgeConfigSpec.BooleanValue CORAL_SHALLOW_WATER;
    public static final ForgeConfigSpec.DoubleValue CORAL_H_OFFSET;
    public static final ForgeConfigSpec.DoubleValue CORAL_V_OFFSET;
    public static final ForgeConfigSpec.DoubleValue CORAL_SIZE;
    public static final ForgeConfigSpec.DoubleValue CORAL_CRUST_SIZE;
    public static final ForgeConfigSpec.IntValue CORAL_CHANCE;
    public static final ForgeConfigSpec.IntValue CORAL_POPULATION;

    // ---- Lilypad ----

    public static final ForgeConfigSpec.BooleanValue LILYPAD_ENABLED;
    public static final ForgeConfigSpec.DoubleValue LILYPAD_H_OFFSET;
    public static final ForgeConfigSpec.IntValue LILYPAD_POPULATION;

    // ---- Netherrack ----

    public static final ForgeConfigSpec.BooleanValue NETHERRACK_ENABLED;
    public static final ForgeConfigSpec.DoubleValue NETHERRACK_H_OFFSET;
    public static final ForgeConfigSpec.DoubleValue NETHERRACK_HEIGHT_MIN;
    public static final ForgeConfigSpec.DoubleValue NETHERRACK_HEIGHT_MAX;
    public static final ForgeConfigSpec.DoubleValue NETHERRACK_SIZE;

    // ---- Packed ice ----

    public static final ForgeConfigSpec.BooleanValue PACKED_ICE_ENABLED;
    public static final ForgeConfigSpec.DoubleValue PACKED_ICE_H_OFFSET;
    public static final ForgeConfigSpec.DoubleValue PACKED_ICE_HEIGHT_MIN;
    public static final ForgeConfigSpec.DoubleValue PACKED_ICE_HEIGHT_MAX;
    public static final ForgeConfigSpec.IntValue PACKED_ICE_POPULATION;

    // ---- Falling leaves ----

    public static final ForgeConfigSpec.BooleanValue FALLING_LEAVES_ENABLED;
    public static final ForgeConfigSpec.DoubleValue FALLING_LEAVES_SPEED;
    public static final ForgeConfigSpec.DoubleValue FALLING_LEAVES_WIND;
    public static final ForgeConfigSpec.DoubleValue FALLING_LEAVES_STORM;
    public static final ForgeConfigSpec.DoubleValue FALLING_LEAVES_SIZE;
    /**
     * A plain probability, unlike the out-of-64 counts used by the block overlays.
     */
    public static final ForgeConfigSpec.DoubleValue FALLING_LEAVES_CHANCE;
    public static final ForgeConfigSpec.DoubleValue FALLING_LEAVES_PERTURB;
    public static final ForgeConfigSpec.DoubleValue FALLING_LEAVES_LIFETIME;

    // ---- Rising souls ----

    public static final ForgeConfigSpec.BooleanValue RISING_SOUL_ENABLED;
    public static final ForgeConfigSpec.DoubleValue RISING_SOUL_CHANCE;
    public static final ForgeConfigSpec.DoubleValue RISING_SOUL_PERTURB;
    public static final ForgeConfigSpec.DoubleValue RISING_SOUL_HEAD_SIZE;
    public static final ForgeConfigSpec.DoubleValue RISING_SOUL_TRAIL_SIZE;
    public static final ForgeConfigSpec.DoubleValue RISING_SOUL_OPACITY;
    public static final ForgeConfigSpec.DoubleValue RISING_SOUL_SIZE_DECAY;
    public static final ForgeConfigSpec.DoubleValue RISING_SOUL_OPACITY_DECAY;
    public static final ForgeConfigSpec.DoubleValue RISING_SOUL_LIFETIME;
    public static final ForgeConfigSpec.IntValue RISING_SOUL_TRAIL_LENGTH;
    /**
     * Paired with RISING_SOUL_TRAIL_LENGTH to decide how many trail points get drawn; the worked
     * numbers sit at the define below.
     */
    public static final ForgeConfigSpec.IntValue RISING_SOUL_TRAIL_DENSITY;

    // ---- Critters ----

    public static final ForgeConfigSpec.BooleanValue CRITTER_BIRDS;
    public static final ForgeConfigSpec.BooleanValue CRITTER_MOTHS;
    public static final ForgeConfigSpec.BooleanValue CRITTER_SPIDERS;
    public static final ForgeConfigSpec.BooleanValue CRITTER_HAT_MAN;
    public static final ForgeConfigSpec.IntValue CRITTER_MAX_BIRDS;
    public static final ForgeConfigSpec.IntValue CRITTER_MAX_MOTHS;
    public static final ForgeConfigSpec.IntValue CRITTER_MAX_SPIDERS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CRITTER_BIRD_BIOMES;
    /**
     * Entries beginning with # are tags and the rest are ids, per the text below. The spec itself
     * only checks that each entry is a String.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CRITTER_BIRD_PERCHES;

    static {
        // Sections nest, so every push must be matched by a pop before the next section is pushed;
        // otherwise later keys land under the wrong path. Popping right after the master switch
        // keeps leaves, short_grass and the others at top level rather than inside foliage.
        BUILDER.push("foliage");

        // Each string passed to comment becomes its own comment line above the key in the file, so
        // the two strings here form two separate paragraphs.
        ENABLED = BUILDER.comment(
                "Master switch for every foliage overlay below. Turning this off leaves the world"
                + " with plain vanilla blocks and costs nothing, not even at startup: no block model"
                + " is touched at all.",
                "Because of that, changing this one reloads your resource packs, the same as pressing"
                + " F3 and T. The switches below take effect straight away."
        ).define("enabled", true);

        BUILDER.pop();

        // ------------------------------------------------------------------
        // Leaves: a round shape over every leaf block. Vanilla trees always
        // count; modded ones are opt in by id because the shape is built from
        // the tree's own texture.
        // ------------------------------------------------------------------

        BUILDER.push("leaves");

        // Several sections reuse the keys enabled, hOffset, size and population. They stay
        // distinct only because each is defined inside its own pushed section, for example
        // leaves.enabled against reed.enabled.
        LEAVES_ENABLED = BUILDER.comment(
                "Draws a puffy round shape over every leaf block. The overlay texture is generated"
                + " from that tree's own leaf texture, so resource packs and modded trees are picked up"
                + " without any setup."
        ).define("enabled", true);

        LEAVES_SNOW = BUILDER.comment(
                "Draws a second, snow covered shape over leaves that have snow sitting on them."
        ).define("snowEnabled", true);

        // Defaults to true, the cheaper of the two modes its text describes. Nothing in this class
        // reads the leafCullingDepth setting it mentions.
        LEAVES_SHELL_ONLY = BUILDER.comment(
                "Draws the round shape on the outermost layer of a tree only. Everything behind it"
                + " keeps plain cubes, which you cannot see anyway, because the round shapes in front"
                + " are wider than a block. This is the cheapest setting and it is what the mod this is"
                + " based on does by default.",
                "Turn it off to keep the round shape on as many layers as leaf culling keeps faces for,"
                + " set by leafCullingDepth. That looks fuller when you peer into a tree through a gap in"
                + " the leaf texture, and it costs framerate rather than saving it."
        ).define("shellOnly", true);

        // defineInRange stores the default together with inclusive bounds. A number in the file
        // outside 0.0 to 0.4 fails the spec's validation, and Forge puts the default of 0.2 back
        // when it corrects the file.
        LEAVES_H_OFFSET = BUILDER.comment(
                "How far each leaf shape leans sideways from the block it belongs to."
        ).defineInRange("hOffset", 0.2, 0.0, 0.4);

        LEAVES_V_OFFSET = BUILDER.comment(
                "How far each leaf shape drifts up or down from the block it belongs to."
        ).defineInRange("vOffset", 0.1, 0.0, 0.4);

        // Floored at 0.75 and capped at 2.5 blocks. The default of 1.4 makes each shape 0.4 of a
        // block wider than the block it covers, which is the overlap the text below refers to.
        LEAVES_SIZE = BUILDER.comment(
                "How wide each leaf shape is, in blocks. Larger looks fuller and costs more to draw,"
                + " because the shapes overlap more."
        ).defineInRange("size", 1.4, 0.75, 2.5);

        // The last argument of defineList validates each element, and this one accepts any String.
        // An entry with no colon or a misspelt mod id therefore passes here and has to be handled
        // by the code that reads it. The default is List.of(), which gives an empty, immutable
        // list.
        LEAVES_MODDED = BUILDER.comment(
                "Which modded trees also get the round shape. Vanilla trees always do; nothing else"
                + " does unless it is listed here, because the shape is built out of the tree's own"
                + " texture and there is no telling in advance whether that will suit it.",
                "Entries are either one block, \"somemod:cherry_leaves\", or a whole mod,"
                + " \"somemod:*\", which takes every block in it whose name says leaves. \"*\" on its own"
                + " takes every modded block whose name says leaves, which is what this did before and is"
                + " worth a try if you want to see what breaks."
        ).defineList("moddedLeaves", List.of(), entry -> entry instanceof String);

        // Uses the same type-only validator as the list above, so any list of strings passes
        // validation, whatever ids it holds.
        LEAVES_EXCLUDED = BUILDER.comment(
                "Blocks that never get the round shape, whatever the list above says. Put anything here"
                + " that came out looking wrong."
        ).defineList("excludedLeaves", List.of(
                "regions_unexplored:joshua_leaves",
                "biomeswevegone:leaf_pile"
        ), entry -> entry instanceof String);

        BUILDER.pop();

        // ------------------------------------------------------------------
        // Short grass: a tuft on the top of grass and podzol blocks.
        // Mycelium gets its own tuft in its own colours.
        // ------------------------------------------------------------------

        BUILDER.push("short_grass");

        GRASS_ENABLED = BUILDER.comment(
                "Grows a tuft of grass out of the top of grass and podzol blocks."
        ).define("enabled", true);

        GRASS_SNOW = BUILDER.comment(
                "Keeps the tufts on grass blocks that have snow on top, poking up through it."
        ).define("snowEnabled", true);

        GRASS_MYCELIUM = BUILDER.comment(
                "Grows tufts out of mycelium as well, in mycelium's own colours."
        ).define("myceliumEnabled", true);

        GRASS_H_OFFSET = BUILDER.comment(
                "How far each tuft leans sideways from the block it belongs to."
        ).defineInRange("hOffset", 0.2, 0.0, 0.4);

        // Defaults give tufts between 0.6 and 0.8 of a block. Both keys share the range 0.1 to
        // 2.5, and heightMax is never checked against this value.
        GRASS_HEIGHT_MIN = BUILDER.comment(
                "Shortest a tuft can be, in blocks."
        ).defineInRange("heightMin", 0.6, 0.1, 2.5);

        GRASS_HEIGHT_MAX = BUILDER.comment(
                "Tallest a tuft can be, in blocks."
        ).defineInRange("heightMax", 0.8, 0.1, 2.5);

        GRASS_SIZE = BUILDER.comment(
                "How wide a tuft is."
        ).defineInRange("size", 1.0, 0.5, 1.5);

        // Worked example: at the default of 64 out of 64, every grass block gets a tuft; setting
        // 16 would cover a quarter of them. Zero is inside the range and leaves no tufts while
        // GRASS_ENABLED stays on.
        GRASS_POPULATION = BUILDER.comment(
                "How many grass blocks out of 64 get a tuft. Lower this first if grassland costs you"
                + " framerate."
        ).defineInRange("population", 64, 0, 64);

        BUILDER.pop();

        // ------------------------------------------------------------------
        // Algae: seaweed out of the dirt on the deep ocean floor.
        // ------------------------------------------------------------------

        BUILDER.push("algae");

        ALGAE_ENABLED = BUILDER.comment(
                "Grows seaweed out of the dirt on the deep ocean floor."
        ).define("enabled", true);

        // Capped at 0.25, below the 0.4 cap used for leaves, grass and reeds, so strands can lean
        // less far than those can.
        ALGAE_H_OFFSET = BUILDER.comment(
                "How far each strand leans sideways."
        ).defineInRange("hOffset", 0.1, 0.0, 0.25);

        // Strands default to 0.5 to 1.0 of a block. Both height keys share the range 0.1 to 1.5,
        // and neither is checked against the other.
        ALGAE_HEIGHT_MIN = BUILDER.comment(
                "Shortest a strand can be, in blocks."
        ).defineInRange("heightMin", 0.5, 0.1, 1.5);

        ALGAE_HEIGHT_MAX = BUILDER.comment(
                "Tallest a strand can be, in blocks."
        ).defineInRange("heightMax", 1.0, 0.1, 1.5);

        ALGAE_SIZE = BUILDER.comment(
                "How wide a strand is."
        ).defineInRange("size", 1.0, 0.5, 1.5);

        // The default of 48 out of 64 means three quarters of sea floor blocks grow seaweed.
        ALGAE_POPULATION = BUILDER.comment(
                "How many sea floor blocks out of 64 grow seaweed."
        ).defineInRange("population", 48, 0, 64);

        BUILDER.pop();

        // ------------------------------------------------------------------
        // Reed: up out of shallow water.
        // ------------------------------------------------------------------

        BUILDER.push("reed");

        REED_ENABLED = BUILDER.comment(
                "Grows reeds up out of shallow water, in warm and wet biomes."
        ).define("enabled", true);

        REED_H_OFFSET = BUILDER.comment(
                "How far each reed leans sideways."
        ).defineInRange("hOffset", 0.2, 0.0, 0.4);

        // Unlike the other height pairs, both reed bounds start at 1.5, so no accepted value makes
        // a reed shorter than a block and a half. The defaults give 1.7 to 2.2 blocks.
        REED_HEIGHT_MIN = BUILDER.comment(
                "Shortest a reed can be, in blocks."
        ).defineInRange("heightMin", 1.7, 1.5, 3.5);

        REED_HEIGHT_MAX = BUILDER.comment(
                "Tallest a reed can be, in blocks."
        ).defineInRange("heightMax", 2.2, 1.5, 3.5);

        // The default of 32 out of 64 gives a reed to half of the eligible blocks.
        REED_POPULATION = BUILDER.comment(
                "How many eligible water floor blocks out of 64 grow a reed."
        ).defineInRange("population", 32, 0, 64);

        BUILDER.pop();

        // ------------------------------------------------------------------
        // Coral: on the sides of sand blocks that sit under water.
        // ------------------------------------------------------------------

        BUILDER.push("coral");

        CORAL_ENABLED = BUILDER.comment(
                "Grows coral on the sides of sand blocks that sit under water."
        ).define("enabled", true);

        // The only boolean in this spec whose default is false; every other switch starts on.
        CORAL_SHALLOW_WATER = BUILDER.comment(
                "Also grows coral on faces touching water that is only one block deep. It looks odd"
                + " right at the shoreline, which is why it is off."
        ).define("shallowWater", false);

        CORAL_H_OFFSET = BUILDER.comment(
                "How far each coral tuft leans sideways."
        ).defineInRange("hOffset", 0.2, 0.0, 0.4);

        CORAL_V_OFFSET = BUILDER.comment(
                "How far the flat coral crust stands out from the sand."
        ).defineInRange("vOffset", 0.1, 0.0, 0.4);

        // The tuft size defaults to 0.7, while the crust below defaults to 1.4. Both share the
        // bounds 0.5 to 1.5.
        CORAL_SIZE = BUILDER.comment(
                "How large each coral tuft is."
        ).defineInRange("size", 0.7, 0.5, 1.5);

        CORAL_CRUST_SIZE = BUILDER.comment(
                "How large the flat coral crust is."
        ).defineInRange("crustSize", 1.4, 0.5, 1.5);

        // Works with CORAL_POPULATION below: with the defaults, 48 of 64, or three quarters, of
        // underwater sand blocks are eligible, and on those the sides get a 32 in 64, or one half,
        // share.
        CORAL_CHANCE = BUILDER.comment(
                "How many of the four sides of an eligible sand block out of 64 grow coral."
        ).defineInRange("chance", 32, 0, 64);

        CORAL_POPULATION = BUILDER.comment(
                "How many underwater sand blocks out of 64 are eligible at all."
        ).defineInRange("population", 48, 0, 64);

        BUILDER.pop();

        // ------------------------------------------------------------------
        // Lilypad: roots below the pad, a bloom sometimes.
        // ------------------------------------------------------------------

        BUILDER.push("lilypad");

        LILYPAD_ENABLED = BUILDER.comment(
                "Hangs roots below lily pads, and sometimes a flower on top."
        ).define("enabled", true);

        LILYPAD_H_OFFSET = BUILDER.comment(
                "How far the roots and the flower lean sideways."
        ).defineInRange("hOffset", 0.1, 0.0, 0.25);

        // The default of 16 out of 64 gives a flower to a quarter of lily pads. Only the flower is
        // tied to this count in its text; the roots follow LILYPAD_ENABLED.
        LILYPAD_POPULATION = BUILDER.comment(
                "How many lily pads out of 64 also get a flower."
        ).defineInRange("population", 16, 0, 64);

        BUILDER.pop();

        // ------------------------------------------------------------------
        // Netherrack: vines hanging from the ceiling.
        // ------------------------------------------------------------------

        BUILDER.push("netherrack");

        // This section has no population entry, unlike packed ice below, so no setting here thins
        // out how many ceilings get vines.
        NETHERRACK_ENABLED = BUILDER.comment(
                "Hangs vines from netherrack ceilings."
        ).define("enabled", true);

        NETHERRACK_H_OFFSET = BUILDER.comment(
                "How far each vine leans sideways."
        ).defineInRange("hOffset", 0.2, 0.0, 0.4);

        // Vines default to 0.6 to 0.8 of a block, within the shared range 0.1 to 1.5. Like the
        // other pairs, min and max are checked only against that range.
        NETHERRACK_HEIGHT_MIN = BUILDER.comment(
                "Shortest a vine can be, in blocks."
        ).defineInRange("heightMin", 0.6, 0.1, 1.5);

        NETHERRACK_HEIGHT_MAX = BUILDER.comment(
                "Longest a vine can be, in blocks."
        ).defineInRange("heightMax", 0.8, 0.1, 1.5);

        NETHERRACK_SIZE = BUILDER.comment(
                "How wide a vine is."
        ).defineInRange("size", 1.0, 0.5, 1.5);

        BUILDER.pop();

        // ------------------------------------------------------------------
        // Packed ice: icicles hanging from the ceiling.
        // ------------------------------------------------------------------

        BUILDER.push("packed_ice");

        PACKED_ICE_ENABLED = BUILDER.comment(
                "Hangs icicles from packed ice ceilings."
        ).define("enabled", true);

        PACKED_ICE_H_OFFSET = BUILDER.comment(
                "How far each icicle leans sideways."
        ).defineInRange("hOffset", 0.1, 0.0, 0.4);

        PACKED_ICE_HEIGHT_MIN = BUILDER.comment(
                "Shortest an icicle can be, in blocks."
        ).defineInRange("heightMin", 1.0, 0.1, 1.5);

        // The default of 1.5 sits exactly on the upper bound. With heightMin at 1.0, icicles
        // default to 1.0 to 1.5 blocks.
        PACKED_ICE_HEIGHT_MAX = BUILDER.comment(
                "Longest an icicle can be, in blocks."
        ).defineInRange("heightMax", 1.5, 0.1, 1.5);

        // The default of 16 out of 64 means a quarter of packed ice ceiling blocks grow an icicle.
        PACKED_ICE_POPULATION = BUILDER.comment(
                "How many packed ice ceiling blocks out of 64 grow an icicle."
        ).defineInRange("population", 16, 0, 64);

        BUILDER.pop();

        // ------------------------------------------------------------------
        // Falling leaves.
        // ------------------------------------------------------------------

        BUILDER.push("falling_leaves");

        FALLING_LEAVES_ENABLED = BUILDER.comment(
                "Drops leaf particles out of the trees around you."
        ).define("enabled", true);

        FALLING_LEAVES_SPEED = BUILDER.comment(
                "How fast a leaf falls."
        ).defineInRange("speed", 0.05, 0.01, 0.15);

        FALLING_LEAVES_WIND = BUILDER.comment(
                "How hard the wind pushes falling leaves sideways."
        ).defineInRange("windStrength", 0.5, 0.1, 2.0);

        // Checked separately from windStrength and shares its bounds of 0.1 to 2.0. How the two
        // pushes are combined is left to the code that reads them.
        FALLING_LEAVES_STORM = BUILDER.comment(
                "Extra sideways push while it is raining."
        ).defineInRange("stormStrength", 0.8, 0.1, 2.0);

        FALLING_LEAVES_SIZE = BUILDER.comment(
                "How large a falling leaf is."
        ).defineInRange("size", 0.75, 0.25, 1.5);

        // A probability from 0.001 to 1.0. The default of 0.05 works out to about one checked leaf
        // block in 20 dropping a leaf. The floor is above zero, so this value alone cannot stop
        // the particles; FALLING_LEAVES_ENABLED does that.
        FALLING_LEAVES_CHANCE = BUILDER.comment(
                "How likely a leaf block that gets checked is to drop a leaf. Lower this if particles"
                + " cost you framerate."
        ).defineInRange("chance", 0.05, 0.001, 1.0);

        FALLING_LEAVES_PERTURB = BUILDER.comment(
                "How much a leaf drifts on its own, apart from the wind."
        ).defineInRange("perturb", 0.25, 0.01, 1.0);

        // Accepts 1 to 15 seconds; the default is 5.
        FALLING_LEAVES_LIFETIME = BUILDER.comment(
                "How many seconds a leaf lasts before it fades out."
        ).defineInRange("lifetime", 5.0, 1.0, 15.0);

        BUILDER.pop();

        // ------------------------------------------------------------------
        // Rising souls: a wisp off soul sand, trail and all.
        // ------------------------------------------------------------------

        BUILDER.push("rising_souls");

        RISING_SOUL_ENABLED = BUILDER.comment(
                "Sends wisps drifting up out of soul sand. This only looks for soul sand in the"
                + " Nether, so the fossils and the ancient cities in the overworld stay quiet, and no"
                + " time is spent hunting for them."
        ).define("enabled", true);

        // Same scale as the falling leaves chance. The default of 0.02 works out to about one
        // checked soul sand block in 50 releasing a wisp.
        RISING_SOUL_CHANCE = BUILDER.comment(
                "How likely a soul sand block that gets checked is to release a wisp."
        ).defineInRange("chance", 0.02, 0.001, 1.0);

        RISING_SOUL_PERTURB = BUILDER.comment(
                "How widely a wisp spirals as it rises."
        ).defineInRange("perturb", 0.05, 0.01, 0.25);

        RISING_SOUL_HEAD_SIZE = BUILDER.comment(
                "How large the head of a wisp is."
        ).defineInRange("headSize", 1.0, 0.25, 1.5);

        RISING_SOUL_TRAIL_SIZE = BUILDER.comment(
                "How large the trail behind a wisp is."
        ).defineInRange("trailSize", 0.75, 0.25, 1.5);

        // The floor of 0.05 keeps any accepted value from making wisps fully transparent.
        RISING_SOUL_OPACITY = BUILDER.comment(
                "How solid a wisp looks."
        ).defineInRange("opacity", 0.5, 0.05, 1.0);

        // Both decay values share the bounds 0.5 to 1.0, with defaults of 0.97, just under the
        // top.
        RISING_SOUL_SIZE_DECAY = BUILDER.comment(
                "How quickly the trail narrows behind the head."
        ).defineInRange("sizeDecay", 0.97, 0.5, 1.0);

        RISING_SOUL_OPACITY_DECAY = BUILDER.comment(
                "How quickly the trail fades behind the head."
        ).defineInRange("opacityDecay", 0.97, 0.5, 1.0);

        RISING_SOUL_LIFETIME = BUILDER.comment(
                "How many seconds a wisp lasts before it fades out."
        ).defineInRange("lifetime", 4.0, 1.0, 15.0);

        // Bounded from 2 to 128 points. The next setting picks which of these points get drawn.
        RISING_SOUL_TRAIL_LENGTH = BUILDER.comment(
                "How many ticks of the wisp's path are remembered for the trail."
        ).defineInRange("trailLength", 48, 2, 128);

        // Worked example: at the default length of 48 and density 3, every third point is drawn,
        // about 16 per trail. Density 16 at length 48 would leave 3 points.
        RISING_SOUL_TRAIL_DENSITY = BUILDER.comment(
                "Draws every Nth remembered point. Raise this to make the trail cheaper and more"
                + " beaded."
        ).defineInRange("trailDensity", 3, 1, 16);

        BUILDER.pop();

        // ------------------------------------------------------------------
        // Critters: birds, moths, spiders and the hat man.
        // ------------------------------------------------------------------

        BUILDER.push("critters");

        CRITTER_BIRDS = BUILDER.comment(
                "Sends crows flocking over forests by day. They land on the treetops and scatter when"
                + " you come close."
        ).define("birds", true);

        CRITTER_MOTHS = BUILDER.comment(
                "Moths flutter around bright lights out under the open sky at night."
        ).define("moths", true);

        CRITTER_SPIDERS = BUILDER.comment(
                "Little spiders crawl out of cobwebs onto the blocks around them."
        ).define("spiders", true);

        CRITTER_HAT_MAN = BUILDER.comment(
                "On a new moon, someone might be standing at the foot of your bed when you go to"
                + " sleep."
        ).define("hatMan", true);

        // Each critter cap accepts 0, so a kind can be held to none at once even while its own
        // switch stays on. Birds allow up to 200, while moths and spiders stop at 64.
        CRITTER_MAX_BIRDS = BUILDER.comment(
                "How many birds can be around at once."
        ).defineInRange("maxBirds", 12, 0, 200);

        CRITTER_MAX_MOTHS = BUILDER.comment(
                "How many moths can be around at once."
        ).defineInRange("maxMoths", 4, 0, 64);

        CRITTER_MAX_SPIDERS = BUILDER.comment(
                "How many spiders can be around at once."
        ).defineInRange("maxSpiders", 6, 0, 64);

        // The default lists forest, taiga and jungle tags under both the c and the minecraft
        // namespaces. Each entry is only type checked here.
        CRITTER_BIRD_BIOMES = BUILDER.comment(
                "Biomes birds show up in. Entries are biome ids, or biome tags starting with #."
        ).defineList("birdBiomes", List.of(
                "#c:is_forest",
                "#c:is_taiga",
                "#c:is_jungle",
                "#minecraft:is_forest",
                "#minecraft:is_taiga",
                "#minecraft:is_jungle"
        ), entry -> entry instanceof String);

        // Defaults to the single leaves tag, in the same id-or-#tag form as the biome list above.
        CRITTER_BIRD_PERCHES = BUILDER.comment(
                "Blocks birds spawn on. Entries are block ids, or block tags starting with #."
        ).defineList("birdPerches", List.of("#minecraft:leaves"), entry -> entry instanceof String);

        BUILDER.pop();

        // Must remain the final step. build captures the sections and values defined so far, so
        // anything defined on BUILDER after this call never becomes part of SPEC.
        SPEC = BUILDER.build();
    }

    /**
     * Whether the config has been read yet.
     */
    public static boolean loaded() {
        // Reports SPEC's load state so callers can check it before reading any handle above. The
        // handles only reflect the file once Forge has loaded this spec.
        return SPEC.isLoaded();
    }
}
