/*
 * Declares one Forge config spec for the sound features as static value handles, all built once in
 * the static initializer from one shared builder. Each push opens a named section and each pop
 * closes it, so a setting's full path is its section names followed by its key. That is why
 * several sections can reuse keys such as enabled, volume and cullAboveGround without clashing. A
 * comment set on the builder attaches to the push or define call that follows it. Every handle is
 * assigned before SPEC is built, and since the class has no instances, other code reads settings
 * through these static fields.
 */
package com.wellevo.linggango.linggango_tweaks.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/** Settings for ambience, weather, interface, footstep and acoustic sounds. */
public final class AmbienceConfig {

    /** Who gets footsteps. */
    public enum FootstepTargets {
        /** Players and every mob. */
        ALL,
        /** Players and hostile mobs. */
        PLAYERS_AND_HOSTILES,
        /** Players only. */
        PLAYERS
    }

    /**
     * Declared above the static block so that it exists before that block runs, because static
     * initializers run in source order. Only the static block uses it, to assemble SPEC.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * The finished spec, assigned last in the static block after every section has been pushed and
     * popped; it holds the tree of all the values below.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Stored at general.enabled, which stays apart from biome.enabled and world.enabled because
     * section names form part of each path.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLED;
    /**
     * Defined with a plain default and no validator of its own, so any string value is accepted;
     * the names listed in its comment are the intended choices.
     */
    public static final ForgeConfigSpec.ConfigValue<String> CHANNEL;

    public static final ForgeConfigSpec.BooleanValue BIOME_ENABLED;
    /**
     * defineInRange takes the default before the bounds, so 0.55 is the starting value and 0.0 to
     * 1.0 is the allowed span.
     */
    public static final ForgeConfigSpec.DoubleValue BIOME_VOLUME;
    /**
     * Blocks from 0 to 128, with 32 as the default; its comment says 0 limits the sound to the
     * biome underfoot.
     */
    public static final ForgeConfigSpec.IntValue BIOME_BLEND;
    public static final ForgeConfigSpec.IntValue BIOME_CULL_ABOVE_GROUND;
    /**
     * The lambda checks each list element and accepts only String instances; the default list
     * holds two dimension ids.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BIOME_DIMENSIONS;

    /**
     * These live at world.enabled, world.volume and world.cullAboveGround, reusing the key names
     * of the biome section.
     */
    public static final ForgeConfigSpec.BooleanValue WORLD_ENABLED;
    public static final ForgeConfigSpec.DoubleValue WORLD_VOLUME;
    public static final ForgeConfigSpec.IntValue WORLD_CULL_ABOVE_GROUND;
    /**
     * Defined in the world section rather than the biome section, so its path is
     * world.caveDimensions; the default lists only the overworld.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CAVE_DIMENSIONS;
    /**
     * Bounded 0 to 15, the game's own light scale, with 10 as the default cutoff.
     */
    public static final ForgeConfigSpec.IntValue CAVE_LIGHT_LEVEL;
    /**
     * The one range that reaches below zero, from -64 to 256, so heights under Y 0 can be entered;
     * the default is 48.
     */
    public static final ForgeConfigSpec.IntValue CAVE_DRONE_CUTOFF;

    /**
     * These sit in the weather section, which is top level because it is opened after both world
     * and layers are closed.
     */
    public static final ForgeConfigSpec.BooleanValue WEATHER_ENABLED;
    public static final ForgeConfigSpec.DoubleValue WEATHER_VOLUME;
    public static final ForgeConfigSpec.BooleanValue RAIN_SURFACES;

    /**
     * One shared volume from 0.0 to 1.0, defaulting to full, scales every interface sound, and
     * each kind has its own switch below.
     */
    public static final ForgeConfigSpec.DoubleValue UI_VOLUME;
    public static final ForgeConfigSpec.BooleanValue UI_CHAT;
    public static final ForgeConfigSpec.BooleanValue UI_CHAT_MENTION;
    public static final ForgeConfigSpec.BooleanValue UI_HOTBAR;
    public static final ForgeConfigSpec.BooleanValue UI_INVENTORY;
    public static final ForgeConfigSpec.BooleanValue UI_ITEM_DROP;

    public static final ForgeConfigSpec.BooleanValue LANDING_ENABLED;
    public static final ForgeConfigSpec.DoubleValue LANDING_VOLUME;
    /**
     * The floor of 0.1 keeps the pitch above zero, within a span of 0.1 to 2.0.
     */
    public static final ForgeConfigSpec.DoubleValue LANDING_PITCH;
    public static final ForgeConfigSpec.DoubleValue LANDING_PITCH_VARIATION;
    /**
     * The lower bound equals the default of 0.04, so the setting can only be raised, up to 1.0
     * block per tick.
     */
    public static final ForgeConfigSpec.DoubleValue LANDING_MIN_SPEED;

    public static final ForgeConfigSpec.BooleanValue HEARTBEAT;
    /**
     * A share of max health from 0.05 to 0.9; at the default 0.2, a player with 20 max health is
     * below it at under 4 health.
     */
    public static final ForgeConfigSpec.DoubleValue HEARTBEAT_THRESHOLD;

    public static final ForgeConfigSpec.BooleanValue FOOTSTEPS;
    public static final ForgeConfigSpec.DoubleValue FOOTSTEPS_VOLUME;
    public static final ForgeConfigSpec.DoubleValue FOOTSTEPS_OWN_VOLUME;
    public static final ForgeConfigSpec.DoubleValue FOOTSTEPS_OTHER_PLAYERS_VOLUME;
    /**
     * The only footstep value that may be negative, from -1.0 to 1.0; the default 0.0 leaves
     * running as loud as walking.
     */
    public static final ForgeConfigSpec.DoubleValue FOOTSTEPS_RUNNING_BOOST;
    public static final ForgeConfigSpec.DoubleValue FOOTSTEPS_WET_VOLUME;
    /**
     * The minimum of 1 keeps at least one mob covered; the default is 50 and the maximum 256.
     */
    public static final ForgeConfigSpec.IntValue FOOTSTEPS_MAX_ENTITIES;
    /**
     * Blocks from 4 to 48, with 16 as the default.
     */
    public static final ForgeConfigSpec.IntValue FOOTSTEPS_RANGE;
    /**
     * Stored by enum constant name, so the file holds ALL, PLAYERS_AND_HOSTILES or PLAYERS; ALL is
     * the default.
     */
    public static final ForgeConfigSpec.EnumValue<FootstepTargets> FOOTSTEPS_TARGETS;

    public static final ForgeConfigSpec.BooleanValue ACOUSTICS;
    /**
     * The range of 0.0 to 2.0 allows up to twice the tuned amount of 1.0.
     */
    public static final ForgeConfigSpec.DoubleValue ACOUSTICS_REVERB;
    public static final ForgeConfigSpec.BooleanValue ACOUSTICS_OCCLUSION;
    public static final ForgeConfigSpec.BooleanValue ACOUSTICS_DIRECTION;
    public static final ForgeConfigSpec.BooleanValue ACOUSTICS_UNDERWATER;

    /**
     * The explosion and thunder switches are defined inside the acoustics section, so their paths
     * begin with acoustics, as in acoustics.thunderTravel.
     */
    public static final ForgeConfigSpec.BooleanValue EXPLOSION_RINGING;
    public static final ForgeConfigSpec.DoubleValue EXPLOSION_RING_VOLUME;
    public static final ForgeConfigSpec.BooleanValue THUNDER_TRAVEL;
    public static final ForgeConfigSpec.BooleanValue EXPLOSION_RUMBLE;

    /**
     * Layer switches stored under world.layers by their camelCase keys, such as nightPlains for
     * NIGHT_PLAINS and undergroundWater for UNDERGROUND_WATER.
     */
    public static final ForgeConfigSpec.BooleanValue ALIEN;
    public static final ForgeConfigSpec.BooleanValue BLEAK;
    public static final ForgeConfigSpec.BooleanValue CAVE_DEPTH;
    public static final ForgeConfigSpec.BooleanValue CAVE_DRONE;
    public static final ForgeConfigSpec.BooleanValue ROOM_TONE;
    public static final ForgeConfigSpec.BooleanValue CEILING_DEBRIS;
    public static final ForgeConfigSpec.BooleanValue DEEPSLATE;
    public static final ForgeConfigSpec.BooleanValue DRY;
    public static final ForgeConfigSpec.BooleanValue GEODE;
    public static final ForgeConfigSpec.BooleanValue GRAVEL;
    public static final ForgeConfigSpec.BooleanValue HIGH;
    public static final ForgeConfigSpec.BooleanValue MANSION;
    public static final ForgeConfigSpec.BooleanValue MINESHAFT;
    public static final ForgeConfigSpec.BooleanValue NIGHT_PLAINS;
    public static final ForgeConfigSpec.BooleanValue SNOWSTORM;
    public static final ForgeConfigSpec.BooleanValue UNDERGROUND_WATER;
    public static final ForgeConfigSpec.BooleanValue VILLAGE;

    static {
        // The general section holds only the master switch and the channel, and the pop closes it
        // so that the next push starts a new top-level section.
        BUILDER.comment("Ambient sound layers driven by the biome and by features of the world around you.").push("general");
        ENABLED = BUILDER.comment("Master switch for every ambience layer.").define("enabled", true);
        CHANNEL = BUILDER
                .comment("Volume slider the ambience plays on.", "One of: music, record, weather, block, hostile, neutral, player, ambient, voice")
                .define("channel", "ambient");
        BUILDER.pop();

        // Keys defined here resolve under biome, for example biome.volume and biome.blendRadius.
        BUILDER.comment("Looping background sound chosen by biome and time of day.").push("biome");
        // No comment is set before this define, because the pending comment was used by the biome
        // push; this key is therefore written without one.
        BIOME_ENABLED = BUILDER.define("enabled", true);
        BIOME_VOLUME = BUILDER.comment("Volume of every biome layer. 1.0 is full volume.").defineInRange("volume", 0.55, 0.0, 1.0);
        BIOME_BLEND = BUILDER.comment(
                        "How far to look for a neighbouring biome so its sound fades in before you reach it.",
                        "Set to zero to only use the biome you are standing in.")
                .defineInRange("blendRadius", 32, 0, 128);
        // Range 0 to 256; its comment says 0 turns the fade off instead of fading at ground level.
        BIOME_CULL_ABOVE_GROUND = BUILDER.comment(
                        "Height above the ground at which biome ambience fades out.",
                        "Set to zero to disable.")
                .defineInRange("cullAboveGround", 32, 0, 256);
        BIOME_DIMENSIONS = BUILDER.comment("Dimensions that play biome ambience.")
                .defineList("dimensions", List.of("minecraft:overworld", "minecraft:the_end"), o -> o instanceof String);
        BUILDER.pop();

        // The world section stays open through the layers subsection below, which is why that
        // subsection ends with pop(2).
        BUILDER.comment("Sound triggered by what is around you rather than by the biome.").push("world");
        WORLD_ENABLED = BUILDER.define("enabled", true);
        WORLD_VOLUME = BUILDER.comment("Volume of every world layer. 1.0 is full volume.").defineInRange("volume", 0.55, 0.0, 1.0);
        WORLD_CULL_ABOVE_GROUND = BUILDER.comment(
                        "Height above the ground at which surface world ambience fades out.",
                        "Set to zero to disable.")
                .defineInRange("cullAboveGround", 32, 0, 256);
        CAVE_DIMENSIONS = BUILDER.comment("Dimensions that play cave ambience, meaning the drone and the deep cave layer.")
                .defineList("caveDimensions", List.of("minecraft:overworld"), o -> o instanceof String);
        CAVE_LIGHT_LEVEL = BUILDER.comment("Light level at or above which cave ambience stops.")
                .defineInRange("caveLightLevel", 10, 0, 15);
        CAVE_DRONE_CUTOFF = BUILDER.comment("Height below which the cave drone plays regardless of light level.")
                .defineInRange("caveDroneCutoff", 48, -64, 256);

        // Nested inside world, so these keys resolve as world.layers.alien, world.layers.bleak and
        // so on; each one is a plain switch that defaults to true.
        BUILDER.push("layers");
        ALIEN = BUILDER.comment("Distant calls anywhere in the End.").define("alien", true);
        BLEAK = BUILDER.comment("Cold wind and crows in cold or barren overworld biomes.").define("bleak", true);
        CAVE_DEPTH = BUILDER.comment("Heavier cave tone below Y 0 in the dark.").define("caveDepth", true);
        CAVE_DRONE = BUILDER.comment("Low drone while underground.").define("caveDrone", true);
        ROOM_TONE = BUILDER.comment("Quiet air of a room when you are indoors under a roof.").define("roomTone", true);
        CEILING_DEBRIS = BUILDER.comment("Grit sometimes trickles from a stone ceiling when a block breaks underground.").define("ceilingDebris", true);
        DEEPSLATE = BUILDER.comment("Settling stone near deepslate underground.").define("deepslate", true);
        DRY = BUILDER.comment("Cicadas in dry or hot overworld biomes.").define("dry", true);
        GEODE = BUILDER.comment("Chimes from a nearby amethyst geode.").define("geode", true);
        GRAVEL = BUILDER.comment("Shifting gravel underground.").define("gravel", true);
        HIGH = BUILDER.comment("Wind high up in the overworld.").define("high", true);
        MANSION = BUILDER.comment("Creaking timber inside a woodland mansion.").define("mansion", true);
        MINESHAFT = BUILDER.comment("Creaking timber near mineshaft rails.").define("mineshaft", true);
        NIGHT_PLAINS = BUILDER.comment("Night birds and crickets on plains and savanna.").define("nightPlains", true);
        SNOWSTORM = BUILDER.comment("Driving wind in a cold biome during a storm.").define("snowstorm", true);
        UNDERGROUND_WATER = BUILDER.comment("Dripping and trickling from water underground.").define("undergroundWater", true);
        VILLAGE = BUILDER.comment("Village chatter in daylight.").define("village", true);
        // Pops both layers and world in one call; a single pop would leave weather and every later
        // section nested under world.
        BUILDER.pop(2);

        // The two comment strings become two comment lines on the weather section.
        BUILDER.comment(
                        "Looping rain and snowfall sound while it is raining, played on the weather slider.",
                        "Needs ogg files under assets/linggango_tweaks/sounds/ambience/weather; a layer without files stays silent.")
                .push("weather");
        WEATHER_ENABLED = BUILDER.define("enabled", true);
        WEATHER_VOLUME = BUILDER.comment("Volume of the rain and snow loops at full rain strength. 1.0 is full volume.")
                .defineInRange("volume", 0.5, 0.0, 1.0);
        // The key is surfaces, so the path is weather.surfaces while the field is RAIN_SURFACES.
        RAIN_SURFACES = BUILDER.comment(
                        "Rain sounds different on metal, glass, wool, leaves, water, lava, amethyst and note blocks, and duller under a roof.")
                .define("surfaces", true);
        BUILDER.pop();

        BUILDER.comment("Small interface sounds for chat, the hotbar and inventory clicks, played on the master slider.").push("interface");
        UI_VOLUME = BUILDER.comment("Volume of every interface sound. 1.0 is full volume.").defineInRange("volume", 1.0, 0.0, 1.0);
        UI_CHAT = BUILDER.comment("Soft tick when a chat message arrives.").define("chat", true);
        UI_CHAT_MENTION = BUILDER.comment("Chime instead of the tick when another player writes your name in chat.").define("chatMention", true);
        UI_HOTBAR = BUILDER.comment("Sound of the selected item when you change hotbar slots or swap hands.").define("hotbar", true);
        UI_INVENTORY = BUILDER.comment("Sound of the item when you pick up, place, drag or shift click it in an inventory.").define("inventory", true);
        UI_ITEM_DROP = BUILDER.comment("Whoosh when you throw an item.").define("itemDrop", true);
        BUILDER.pop();

        // The section key is itemLanding, while its fields use the LANDING prefix.
        BUILDER.comment("Thud of the block underneath when a dropped item hits the ground, played on the blocks slider.").push("itemLanding");
        LANDING_ENABLED = BUILDER.define("enabled", true);
        // The upper bound of 2.0 goes above full volume; its comment says values over 1.0 carry
        // further.
        LANDING_VOLUME = BUILDER.comment("Volume of the landing sound. 1.0 is full volume, higher values carry further.")
                .defineInRange("volume", 1.0, 0.0, 2.0);
        LANDING_PITCH = BUILDER.comment("Pitch of the landing sound. 1.0 is the block's own pitch.")
                .defineInRange("pitch", 1.0, 0.1, 2.0);
        LANDING_PITCH_VARIATION = BUILDER.comment("Random pitch spread on each landing, so a pile of drops doesn't sound identical.")
                .defineInRange("pitchVariation", 0.1, 0.0, 0.5);
        LANDING_MIN_SPEED = BUILDER.comment("Slowest fall in blocks per tick that still makes a sound.")
                .defineInRange("minSpeed", 0.04, 0.04, 1.0);
        BUILDER.pop();

        BUILDER.comment("Heartbeat you hear when your health runs low, on the players slider.").push("heartbeat");
        // Stored at heartbeat.enabled even though the field is named HEARTBEAT.
        HEARTBEAT = BUILDER.define("enabled", true);
        HEARTBEAT_THRESHOLD = BUILDER.comment("Share of max health below which the heartbeat starts. It speeds up as health drops.")
                .defineInRange("threshold", 0.2, 0.05, 0.9);
        BUILDER.pop();

        BUILDER.comment(
                        "Footsteps that sound like what you walk on: wood creaks, gravel crunches, grass and leaves rustle, wet ground splashes.",
                        "Players and mobs both use them, and the plain vanilla step sound is muted for anyone they cover.")
                .push("footsteps");
        // Stored at footsteps.enabled, and every footstep value below shares the footsteps prefix.
        FOOTSTEPS = BUILDER.define("enabled", true);
        FOOTSTEPS_VOLUME = BUILDER.comment("Volume of every footstep. 1.0 is full volume.").defineInRange("volume", 0.7, 0.0, 1.0);
        // Its comment says this multiplies on top of FOOTSTEPS_VOLUME, so at the defaults of 0.7
        // and 1.0 your own steps play at 0.7.
        FOOTSTEPS_OWN_VOLUME = BUILDER.comment("Volume of your own footsteps, on top of the main footstep volume.")
                .defineInRange("ownVolume", 1.0, 0.0, 1.0);
        FOOTSTEPS_OTHER_PLAYERS_VOLUME = BUILDER.comment("Volume of other players' footsteps, on top of the main footstep volume.")
                .defineInRange("otherPlayersVolume", 1.0, 0.0, 1.0);
        FOOTSTEPS_RUNNING_BOOST = BUILDER.comment(
                        "How much louder footsteps get at full running speed. 0.5 makes a sprint 50% louder than a walk,",
                        "and a negative value makes running quieter instead.")
                .defineInRange("runningBoost", 0.0, -1.0, 1.0);
        FOOTSTEPS_WET_VOLUME = BUILDER.comment("Volume of the extra splash when you walk on wet ground or in the rain.")
                .defineInRange("wetVolume", 0.5, 0.0, 1.0);
        FOOTSTEPS_MAX_ENTITIES = BUILDER.comment("Most mobs that get footsteps at once. The closest ones win, and players always count.")
                .defineInRange("maxEntities", 50, 1, 256);
        FOOTSTEPS_RANGE = BUILDER.comment("How many blocks away footsteps can still be heard.").defineInRange("range", 16, 4, 48);
        FOOTSTEPS_TARGETS = BUILDER.comment("Who gets footsteps.").defineEnum("targets", FootstepTargets.ALL);
        BUILDER.pop();

        BUILDER.comment(
                        "How the space around you shapes every sound: echo in caves and halls, muffling through walls and underwater.",
                        "Needs an audio driver with OpenAL effects. Without one this section does nothing.")
                .push("acoustics");
        // Stored at acoustics.enabled; its section comment says the whole section needs OpenAL
        // effects support.
        ACOUSTICS = BUILDER.define("enabled", true);
        ACOUSTICS_REVERB = BUILDER.comment("How much echo enclosed spaces add. 0 turns echo off, 1.0 is the tuned amount.")
                .defineInRange("reverb", 1.0, 0.0, 2.0);
        ACOUSTICS_OCCLUSION = BUILDER.comment("Sounds behind walls come through muffled. Wool muffles most, glass and leaves barely.").define("occlusion", true);
        ACOUSTICS_DIRECTION = BUILDER.comment("A sound behind a wall seems to come from the doorway or gap it travels through, not straight through the wall.").define("soundDirection", true);
        ACOUSTICS_UNDERWATER = BUILDER.comment("Everything goes low and dull with your head underwater, in lava or in powder snow.").define("underwater", true);
        EXPLOSION_RINGING = BUILDER.comment("A close explosion leaves your ears ringing and the world muffled for a few seconds.").define("explosionRinging", true);
        EXPLOSION_RING_VOLUME = BUILDER.comment("Loudness of the ringing at point blank.").defineInRange("ringVolume", 0.5, 0.0, 1.0);
        EXPLOSION_RUMBLE = BUILDER.comment("Explosions further away get a deep rumble under the bang, arriving a moment late.").define("explosionRumble", true);
        THUNDER_TRAVEL = BUILDER.comment("Thunder arrives after the flash, later and deeper the further away the lightning struck.").define("thunderTravel", true);
        BUILDER.pop();

        // Comes after the final pop, so no section is left open when the spec is assembled.
        SPEC = BUILDER.build();
    }

    /**
     * Private and empty, so the class is used only through its static fields.
     */
    private AmbienceConfig() {}
}
