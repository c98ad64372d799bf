/*
 * Defines two Forge config specs for lightning. The server spec covers damage, fire, the second
 * fork and storm strike rates, under tempestra.damage, tempestra.forks and tempestra.storms. The
 * client spec, under its own tempestra root, covers only how bolts are drawn. Both are built in
 * the static initializer, each from a separate builder. register() attaches them to the mod as a
 * SERVER and a CLIENT config, each with its own file name.
 */
package com.wellevo.linggango.linggango_tweaks.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Tuning for Tempestra, split in two. The server spec holds anything that
 * changes what lightning does: damage, fires, and where the extra fork lands.
 * The client spec holds only how the bolt is drawn.
 */
public final class TempestraConfig {
    /**
     * Built from the server builder and registered as a SERVER config by register().
     */
    public static final ForgeConfigSpec SERVER_SPEC;
    /**
     * Built from a second builder and registered as a CLIENT config, so it has its own file.
     */
    public static final ForgeConfigSpec CLIENT_SPEC;

    /**
     * The top-level switch, at tempestra.enabled in the server file.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLED;

    public static final ForgeConfigSpec.BooleanValue SCALED_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue BASE_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue ARMOR_BONUS_PER_PIECE;
    public static final ForgeConfigSpec.DoubleValue IRON_GOLEM_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue CHANNELED_LIGHTNING_STARTS_FIRES;

    /**
     * Key tempestra.forks.enabled, which does not clash with the top-level enabled.
     */
    public static final ForgeConfigSpec.BooleanValue SPLITS_ENABLED;
    /**
     * Height the bolt is drawn from. Server side so both ends read the same
     * value from the synced file.
     */
    public static final ForgeConfigSpec.DoubleValue CLOUD_BASE_HEIGHT;
    /**
     * An integer count in [0, 64]; 0 allows no spread attempts.
     */
    public static final ForgeConfigSpec.IntValue SPLIT_FIRE_SPREAD;
    public static final ForgeConfigSpec.DoubleValue SPLIT_DAMAGE_RADIUS;
    public static final ForgeConfigSpec.DoubleValue SPLIT_DAMAGE_HEIGHT;

    /**
     * Storm group: the multipliers below have a minimum of 1.0, so a configured storm rate is
     * never below vanilla.
     */
    public static final ForgeConfigSpec.BooleanValue EXTRA_LIGHTNING;
    public static final ForgeConfigSpec.DoubleValue MEDIUM_STORM_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue HEAVY_STORM_MULTIPLIER;

    public static final ForgeConfigSpec.BooleanValue RENDER_ENABLED;
    public static final ForgeConfigSpec.DoubleValue RENDER_MAX_DISTANCE;
    public static final ForgeConfigSpec.IntValue RENDER_TUBE_SIDES;
    public static final ForgeConfigSpec.BooleanValue RENDER_GLOW_FLASH;
    public static final ForgeConfigSpec.BooleanValue RENDER_IMPACT_EFFECTS;

    static {
        // Every push on this builder is matched by a pop before build, with two pops at the end
        // for the storms section and the tempestra root.
        ForgeConfigSpec.Builder server = new ForgeConfigSpec.Builder();
        server.comment(
                "Tempestra: dramatic forked lightning and heavier thunderstorms.",
                "Ported from Tempestra by stormsmith (CC BY-SA 4.0).").push("tempestra");
        ENABLED = server.comment("Turn off to leave lightning entirely vanilla on the gameplay side.")
            .define("enabled", true);

        server.push("damage");
        SCALED_DAMAGE = server
            .comment(
                "Replace the flat 5 damage a natural lightning strike deals.",
                "Lightning called down with a channeling trident always keeps its vanilla damage.")
                .define("scaled_damage", true);
        // Allowed range is 0 to 2048, with a default of 20.
        BASE_DAMAGE = server.comment("Damage a natural strike deals before armour and mob adjustments.")
                .defineInRange("base_damage", 20.0D, 0.0D, 2048.0D);
        // Range 0 to 10, default 0.2.
        ARMOR_BONUS_PER_PIECE = server.comment(
                "Extra damage per worn armour piece, as a fraction of the base.",
                "Metal conducts, so plate mail is a liability in a storm. 0.2 means full armour takes 80% more.")
                .defineInRange("armor_bonus_per_piece", 0.2D, 0.0D, 10.0D);
        IRON_GOLEM_MULTIPLIER = server.comment("Damage multiplier for iron golems, which shrug most of a bolt off.")
                .defineInRange("iron_golem_multiplier", 0.5D, 0.0D, 10.0D);
        CHANNELED_LIGHTNING_STARTS_FIRES = server.comment(
                "Whether lightning summoned by a channeling trident sets fires.")
                .define("channeled_lightning_starts_fires", false);
        server.pop();

        server.push("forks");
        SPLITS_ENABLED = server.comment(
                "Let a bolt throw a second fork that reaches the ground and strikes there too.")
                .define("enabled", true);
        // Sits in the forks section but governs the drawn shape of every bolt. It belongs to the
        // server spec so that both sides read one value.
        CLOUD_BASE_HEIGHT = server.comment(
                "Height the bolts are drawn down from. 128 matches the vanilla cloud layer.",
                "This decides the shape of every bolt, so both sides read it from this synced file.")
                .defineInRange("cloud_base_height", 128.0D, 0.0D, 1024.0D);
        SPLIT_FIRE_SPREAD = server.comment("Fire spread attempts at the second contact point, on normal and hard.")
                .defineInRange("fire_spread_attempts", 4, 0, 64);
        SPLIT_DAMAGE_RADIUS = server.comment("Horizontal radius the second contact point hits entities in.")
                .defineInRange("damage_radius", 3.0D, 0.0D, 32.0D);
        SPLIT_DAMAGE_HEIGHT = server.comment("Extra height above the second contact point that still gets hit.")
                .defineInRange("damage_height", 6.0D, 0.0D, 64.0D);
        server.pop();

        server.push("storms");
        EXTRA_LIGHTNING = server.comment("Let /tempestra weather raise the strike rate above vanilla.")
                .define("extra_lightning", true);
        MEDIUM_STORM_MULTIPLIER = server.comment("Strike rate of a medium thunder storm, relative to vanilla.")
                .defineInRange("medium_multiplier", 1.5D, 1.0D, 64.0D);
        HEAVY_STORM_MULTIPLIER = server.comment("Strike rate of a heavy thunder storm, relative to vanilla.")
                .defineInRange("heavy_multiplier", 2.0D, 1.0D, 64.0D);
        server.pop();
        server.pop();
        SERVER_SPEC = server.build();

        // A separate builder, so the tempestra section here does not collide with the server one;
        // the two specs are saved to different files.
        ForgeConfigSpec.Builder client = new ForgeConfigSpec.Builder();
        client.comment("How the Tempestra bolts are drawn. None of this changes where lightning lands.")
            .push("tempestra");
        RENDER_ENABLED = client.comment("Turn off to fall back to the vanilla four line bolt.").define("enabled", true);
        RENDER_MAX_DISTANCE = client.comment("Bolts further away than this are skipped. Lower it if storms cost you frames.")
                .defineInRange("max_distance", 256.0D, 16.0D, 2048.0D);
        // Integer in [3, 12]; 3 is the lowest value the range allows.
        RENDER_TUBE_SIDES = client.comment(
                "Sides per bolt segment. Every side is two triangles per pass, so this is the",
                "single biggest cost in a heavy storm. 3 is noticeably cheaper and barely reads as flatter.")
                .defineInRange("tube_sides", 4, 3, 12);
        RENDER_GLOW_FLASH = client.comment("The wide halo drawn over the first few ticks of a strike.")
                .define("glow_flash", true);
        RENDER_IMPACT_EFFECTS = client.comment("Ground rays and drifting embers at the point of impact.")
                .define("impact_effects", true);
        client.pop();
        CLIENT_SPEC = client.build();
    }

    private TempestraConfig() {
    }

    /**
     * Uses ModLoadingContext.get(), which refers to the mod currently being loaded, so this must
     * be called while that mod is being constructed. The SERVER config is stored per world and
     * sent to connecting clients; the CLIENT config stays local to each player.
     */
    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SERVER_SPEC, "linggango-tempestra.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, CLIENT_SPEC, "linggango-tempestra-client.toml");
    }
}
