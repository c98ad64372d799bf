/*
 * Declares the day-length and sleep settings as a Forge config spec, built once in a static
 * initializer under two sections, time and sleep. DayCycle reads the values through on() and
 * fastForward(), which report false until the spec is loaded, so time and sleep behave as vanilla
 * before then.
 */
package com.wellevo.linggango.linggango_tweaks.days;

import net.minecraftforge.common.ForgeConfigSpec;

public final class DaysConfig {

    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.DoubleValue DAY_MINUTES;
    public static final ForgeConfigSpec.DoubleValue NIGHT_MINUTES;
    public static final ForgeConfigSpec.BooleanValue SLEEP_FAST_FORWARD;
    public static final ForgeConfigSpec.DoubleValue SLEEP_SECONDS;

    static {
        BUILDER.comment("Longer days and nights. Day runs from dawn (23500) to dusk (12500), night is the rest.")
                .push("time");

        ENABLED = BUILDER.comment("Off brings back vanilla speed: 10 minutes of day and about 9 of night.")
                .define("enabled", true);
        DAY_MINUTES = BUILDER.comment("Real minutes from dawn to dusk. Vanilla is about 10.8.")
                .defineInRange("day_minutes", 20.0, 1.0, 600.0);
        NIGHT_MINUTES = BUILDER.comment("Real minutes from dusk to dawn. Vanilla is about 9.2.")
                .defineInRange("night_minutes", 12.0, 1.0, 600.0);

        // Popping before pushing sleep keeps that section from nesting inside time, so keys stay
        // at paths like sleep.night_seconds.
        BUILDER.pop();
        BUILDER.comment("Sleeping fast-forwards time instead of skipping it. Every sleeper speeds it up; enough sleepers for the playersSleepingPercentage game rule run it at full speed.")
                .push("sleep");

        SLEEP_FAST_FORWARD = BUILDER.comment("Off brings back the vanilla instant skip.")
                .define("fast_forward", true);
        SLEEP_SECONDS = BUILDER.comment("Seconds a full night takes to pass at full speed.")
                .defineInRange("night_seconds", 10.0, 4.0, 120.0);

        BUILDER.pop();

        // Built last, after every define, so the spec holds all five values.
        SPEC = BUILDER.build();
    }

    private DaysConfig() {}

    public static boolean on() {
        // Checking isLoaded first means ENABLED is only read once the config has been loaded.
        return SPEC.isLoaded() && ENABLED.get();
    }

    public static boolean fastForward() {
        return SPEC.isLoaded() && SLEEP_FAST_FORWARD.get();
    }
}
