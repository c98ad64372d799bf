package com.wellevo.linggango.linggango_tweaks.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client settings for the Extras menu.
 */
public final class ExtrasConfig {

    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue REPLAY_CREDITS;

    static {
        BUILDER.push("extras");
        REPLAY_CREDITS = BUILDER.comment("Offer Replay Credits in the Extras menu.").define("replay_credits", true);
        BUILDER.pop();
        SPEC = BUILDER.build();
    }

    private ExtrasConfig() {
    }

    /** Whether the credits entry is offered; off until the file has loaded. */
    public static boolean isEnabled() {
        // isLoaded is checked first because values must not be read before the spec loads. Until
        // then the entry stays hidden.
        return SPEC.isLoaded() && REPLAY_CREDITS.get();
    }
}
