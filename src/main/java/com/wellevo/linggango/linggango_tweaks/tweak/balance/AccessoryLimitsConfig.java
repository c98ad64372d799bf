/*
 * Declares three balance settings, each in its own section, builds them into one Forge config spec
 * and registers that spec as a common config under its own file name. The static block fills every
 * field before register can run, so the spec handed to the mod loader is already complete.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.balance;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Settings for {@link AccessoryLimits}, kept in their own config file.
 */
public final class AccessoryLimitsConfig {

    public static final ForgeConfigSpec SPEC;

    /**
     * Multiplier past which a hit's growth is softened; 0.0 switches the soft cap off. At the
     * default 3.0, a hit grown twelvefold keeps 3 × √(12 / 3) = 6.
     */
    public static final ForgeConfigSpec.DoubleValue HIT_KNEE;
    /**
     * Multiplied by the player's max health to give the heal budget for each tick, so 0.10 on 20
     * max health allows 2.0.
     */
    public static final ForgeConfigSpec.DoubleValue LIFESTEAL_PER_HIT;
    public static final ForgeConfigSpec.BooleanValue ZEROED_HIT_FLOOR;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.push("hit_soft_cap");
        HIT_KNEE = builder
                .comment(
                        "Every accessory mod multiplies your hit on its own, and nothing ever multiplied them",
                        "together sensibly, so a full set of charms could turn one swing into a thousand.",
                        "This watches how much all of them together grew a hit you dealt, after your weapon and",
                        "crit already counted. Up to this many times the swing is kept as it is. Past it, the",
                        "extra only grows by its square root: at 3.0, x10 lands as x5.5 and x1000 as x55.",
                        "Hits your summons land are left alone. Set to 0.0 to switch this off.")
                .defineInRange("knee", 3.0, 0.0, 1000.0);
        // Popping back to the root keeps the next section a sibling rather than nested under this
        // one.
        builder.pop();

        builder.push("lifesteal_cap");
        LIFESTEAL_PER_HIT = builder
                .comment(
                        "Most health you can heal from the hits you deal in one tick, as a share of your max",
                        "health. Covers every lifesteal there is: charms, amulets, gloves, relics and weapons.",
                        "Potions, regeneration, food and anything else that heals you on its own are untouched.",
                        "Set to 0.0 to switch this off.")
                .defineInRange("per_hit_fraction", 0.10, 0.0, 10.0);
        builder.pop();

        builder.push("zeroed_hit_floor");
        ZEROED_HIT_FLOOR = builder
                .comment(
                        "Some accessories set a hit that already got past your armour to exactly zero, which",
                        "the damage floor used to read as the hit being negated on purpose. With this on, those",
                        "hits still land the floor share set in [damage_floor]. Parries, dodges, totems and",
                        "anything that cancels the hit outright still cancel it.")
                .define("enabled", true);
        builder.pop();

        // Built only after every define, since the spec holds just the values defined before this
        // call.
        SPEC = builder.build();
    }

    private AccessoryLimitsConfig() {}

    /**
     * Called from the static initializer of AccessoryLimits; the common type loads this file on
     * both client and server.
     */
    public static void register() {
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON, SPEC, "linggango_tweaks-accessory_limits.toml");
    }
}
