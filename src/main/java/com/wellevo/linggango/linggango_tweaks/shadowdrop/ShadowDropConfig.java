/*
 * Builds the Forge client config spec in one static block. Each value is defined on the shared
 * builder inside a pushed section (general, where, crop and items), and each section is popped
 * before the next push. build runs last to produce SPEC. ShadowDrop copies every value into its
 * own fields when this spec loads or reloads.
 */
package com.wellevo.linggango.linggango_tweaks.shadowdrop;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/** Client config for item drop shadows. */
public final class ShadowDropConfig {

    /**
     * Used only during static initialisation; every value must be defined before build is called.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> COLOR;
    public static final ForgeConfigSpec.IntValue ALPHA;
    public static final ForgeConfigSpec.IntValue X_OFFSET;
    public static final ForgeConfigSpec.IntValue Y_OFFSET;
    public static final ForgeConfigSpec.BooleanValue OFFSET_ITEMS;

    public static final ForgeConfigSpec.BooleanValue HOTBAR;
    public static final ForgeConfigSpec.BooleanValue SLOTS;
    public static final ForgeConfigSpec.BooleanValue HOVERED;
    public static final ForgeConfigSpec.BooleanValue CURSOR;
    public static final ForgeConfigSpec.BooleanValue ELSEWHERE;

    public static final ForgeConfigSpec.BooleanValue CROP_HOTBAR;
    public static final ForgeConfigSpec.BooleanValue CROP_SLOTS;
    public static final ForgeConfigSpec.BooleanValue CROP_HOVERED;

    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TRANSLUCENT_ITEMS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TRANSPARENT_ITEMS;

    private ShadowDropConfig() {}

    static {
        BUILDER.comment("Drop shadows under items in menus, the hotbar and JEI.",
                "Always off while graphics are set to Fast.").push("general");

        ENABLED = BUILDER.comment("Draw item drop shadows.").define("enabled", true);

        // The validator accepts only # followed by exactly six hex digits. ShadowDrop relies on
        // this when it drops the # and parses the rest as base 16.
        COLOR = BUILDER.comment("Shadow colour as #RRGGBB.").define("color", "#000000",
                value -> value instanceof String text && text.matches("#[0-9a-fA-F]{6}"));

        // ShadowDrop halves this for translucent items, so the default 99 becomes 49.
        ALPHA = BUILDER.comment("Shadow opacity, 0 is invisible and 255 is solid.")
                .defineInRange("alpha", 99, 0, 255);

        // Offsets are capped at 8 pixels either way, half the width of a 16-pixel item.
        X_OFFSET = BUILDER.comment("How many pixels right of the item the shadow sits. Negative moves it left.")
                .defineInRange("x_offset", 1, -8, 8);

        Y_OFFSET = BUILDER.comment("How many pixels below the item the shadow sits. Negative moves it up.")
                .defineInRange("y_offset", 1, -8, 8);

        OFFSET_ITEMS = BUILDER.comment("Lift items a little towards the screen so the shadow always has room behind them.",
                "Turn off only if another mod's overlays end up under items.")
                .define("offset_items", true);

        BUILDER.pop();

        BUILDER.comment("Where shadows are drawn.").push("where");

        // Keys can repeat across sections, as hotbar does under both where and crop, since each
        // push starts a separate path.
        HOTBAR = BUILDER.define("hotbar", true);
        SLOTS = BUILDER.define("slots", true);
        HOVERED = BUILDER.comment("The item under the mouse.").define("hovered", true);
        CURSOR = BUILDER.comment("The item carried on the mouse.").define("cursor", true);
        ELSEWHERE = BUILDER.comment("Items outside real slots, such as the JEI ingredient list, recipe pages and the advancements screen.")
                .define("elsewhere", true);

        BUILDER.pop();

        // Cropping covers only hotbar, slots and hovered; cursor and elsewhere items are never
        // clipped.
        BUILDER.comment("Clip the shadow to its slot so it never spills over the slot border.").push("crop");

        CROP_HOTBAR = BUILDER.define("hotbar", true);
        CROP_SLOTS = BUILDER.define("slots", true);
        CROP_HOVERED = BUILDER.define("hovered", true);

        BUILDER.pop();

        BUILDER.push("items");

        // The validator only checks for strings, so entries that don't parse as ids are skipped
        // later when ShadowDrop builds its matcher.
        TRANSLUCENT_ITEMS = BUILDER.comment("Items and #tags whose shadow is drawn at half opacity, like glass.")
                .defineListAllowEmpty(List.of("translucent"), ShadowDropConfig::translucentDefaults,
                        value -> value instanceof String);

        TRANSPARENT_ITEMS = BUILDER.comment("Items and #tags that never get a shadow.")
                .defineListAllowEmpty(List.of("transparent"), List::of, value -> value instanceof String);

        BUILDER.pop();

        SPEC = BUILDER.build();
    }

    /**
     * The defaults are four glass tags under two common namespaces, plus one item id.
     */
    private static List<String> translucentDefaults() {
        return List.of("#c:glass_blocks", "#c:glass_panes", "#forge:glass", "#forge:glass_panes",
                "minecraft:beacon");
    }
}
