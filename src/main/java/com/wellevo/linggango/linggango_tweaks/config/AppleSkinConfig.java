/*
 * Declares the client spec for the food HUD overlays and food tooltips, in two sections, hud and
 * tooltip. The static block builds both sections in one pass and seals SPEC last. Values are read
 * through the public static fields once the spec is loaded.
 */
package com.wellevo.linggango.linggango_tweaks.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client settings for the food HUD overlays and food tooltips.
 */
public final class AppleSkinConfig {

    /**
     * Declared above the static block so it is initialized first; static initializers run in
     * textual order, and moving this below the block would leave it null when the block runs.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue SATURATION_OVERLAY;
    public static final ForgeConfigSpec.BooleanValue FOOD_VALUES_OVERLAY;
    public static final ForgeConfigSpec.BooleanValue HEALTH_OVERLAY;
    public static final ForgeConfigSpec.BooleanValue EXHAUSTION_UNDERLAY;
    public static final ForgeConfigSpec.BooleanValue VANILLA_SHAKE;
    public static final ForgeConfigSpec.BooleanValue FOOD_VALUES_OFFHAND;
    public static final ForgeConfigSpec.DoubleValue FLASH_ALPHA;

    public static final ForgeConfigSpec.BooleanValue TOOLTIP_ALWAYS;
    public static final ForgeConfigSpec.BooleanValue TOOLTIP_ON_SHIFT;

    static {
        // A comment given before push is attached to the section itself. Each define until the pop
        // lands under hud, for example hud.flash_alpha.
        BUILDER.comment("Food and saturation shown on the HUD.").push("hud");
        SATURATION_OVERLAY = BUILDER.comment("Draw saturation over the hunger bar.").define("saturation_overlay", true);
        FOOD_VALUES_OVERLAY = BUILDER.comment("Preview what the held food restores.").define("food_values_overlay", true);
        HEALTH_OVERLAY = BUILDER.comment("Preview the health the held food regenerates.").define("health_overlay", true);
        EXHAUSTION_UNDERLAY = BUILDER.comment("Draw exhaustion under the hunger bar.").define("exhaustion_underlay", true);
        VANILLA_SHAKE = BUILDER.comment("Keep the vanilla shake of a low hunger bar on the overlays.").define("vanilla_shake", true);
        FOOD_VALUES_OFFHAND = BUILDER.comment("Also preview food held in the offhand.").define("food_values_offhand", true);
        // This is the only fractional value in the spec, with default 0.65; a value outside 0.0 to
        // 1.0 fails the range check.
        FLASH_ALPHA = BUILDER.comment("Peak opacity of the flashing preview.").defineInRange("flash_alpha", 0.65, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.comment("Food values in item tooltips.").push("tooltip");
        // These are two independent switches, both on by default, and the spec does not stop both
        // from being turned off.
        TOOLTIP_ALWAYS = BUILDER.comment("Always show them.").define("always", true);
        TOOLTIP_ON_SHIFT = BUILDER.comment("Show them while shift is held.").define("on_shift", true);
        BUILDER.pop();

        // Built after both sections are popped, so SPEC contains every value defined above.
        SPEC = BUILDER.build();
    }

    private AppleSkinConfig() {
    }
}
