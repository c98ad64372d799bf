/*
 * Defines one client spec with a single spawner section, holding a sneak-only switch for the mob
 * inside a spawner and an integer percent for spawner particles.
 */
package com.wellevo.linggango.linggango_tweaks.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client settings for how mob spawners render.
 */
public final class SpawnerClientConfig {

    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue REQUIRE_SNEAK_FOR_ENTITY;
    public static final ForgeConfigSpec.IntValue PARTICLE_CHANCE;

    static {
        BUILDER.push("spawner");
        REQUIRE_SNEAK_FOR_ENTITY = BUILDER.comment("Render the spinning mob inside a spawner only while sneaking.")
                .define("require_sneak_for_entity", false);
        // The 0 to 100 range matches the Embeddium slider's maximum of 100, and the default of 100
        // means every particle renders.
        PARTICLE_CHANCE = BUILDER.comment("Percent of spawner particles that render.")
                .defineInRange("particle_chance", 100, 0, 100);
        BUILDER.pop();
        SPEC = BUILDER.build();
    }

    private SpawnerClientConfig() {
    }
}
