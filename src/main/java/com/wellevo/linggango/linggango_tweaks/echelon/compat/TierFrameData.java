/*
 * Builds, through reflection, an instance of an external tooltip frame data record that styles an
 * item tooltip by quality. build clamps the band to a tier from 0 to 5 and turns it into a rank: 6
 * for perfect and 7 for apex. It then fills a map from component names to values using per-rank
 * tables, a theme keyed by attribute id, and, for plain tier-5 items, one of ten fixed variants
 * chosen by the template id. record passes that map to the cached canonical constructor, and
 * argument and empty adapt each value to its component type, recursing into nested records. Colour
 * helpers blend, darken and lighten packed RGB ints for the gradients, effect overrides and
 * vignettes.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.compat;

import com.wellevo.linggango.linggango_tweaks.echelon.Reflect;
import com.wellevo.linggango.linggango_tweaks.echelon.client.TooltipBorders;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.RecordComponent;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class TierFrameData {
    /**
     * Resolved by name through Reflect.type. When that gives null, build returns null.
     */
    private static final String DATA_CLASS = "dev.xylonity.tooltipoverhaul.client.frame.CustomFrameData";
    private static final String EFFECT_SETTINGS = "dev.xylonity.tooltipoverhaul.client.style.effect.internal.EffectSettings";

    // Cached canonical constructor per record type; null when the type is not a record or it cannot be opened.
    private static final ClassValue<Constructor<?>> CANONICAL = new ClassValue<Constructor<?>>() {
        @Override
        protected Constructor<?> computeValue(Class<?> type) {
            RecordComponent[] found = type.getRecordComponents();
            if (found == null) {
                return null;
            }
            // The canonical constructor's parameters follow component declaration order, which is
            // also the order record uses to fill its argument array.
            Class<?>[] types = new Class<?>[found.length];
            for (int i = 0; i < found.length; i++) {
                types[i] = found[i].getType();
            }
            try {
                Constructor<?> canonical = type.getDeclaredConstructor(types);
                // Opened so that record can invoke constructors that are not public.
                canonical.setAccessible(true);
                return canonical;
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
    };

    private TierFrameData() {
    }

    /**
     * Returns null when template is null, when the data class cannot be resolved, or when
     * construction fails, so callers must handle a missing frame. An accent of -1 means no accent
     * colour. bandRoom is extra vertical room, and a value of zero also turns on the grade rating.
     */
    public static Object build(TooltipBorders.Template template, String templateId, int band, boolean perfect,
                               boolean apex, int bandRoom, int accent, ResourceLocation headline) {
        if (template == null) {
            return null;
        }
        Class<?> dataClass = Reflect.type(DATA_CLASS);
        if (dataClass == null) {
            return null;
        }
        // Band 9 gives tier 5 and band -2 gives tier 0. Apex outranks perfect, so both flags
        // together yield rank 7, and rank indexes every per-rank table below.
        int tier = Math.max(0, Math.min(band, 5));
        int rank = apex ? APEX : perfect ? PERFECT : tier;
        // Only tier 5 with neither flag gets a variant. In that case templateId must be non-null,
        // because its hashCode picks the entry.
        Variant variant = perfect || apex ? null : variantFor(templateId, tier);
        // A headline with no registered theme, including null, falls back to the white_dust and
        // floating_stars pair.
        Theme theme = THEMES.getOrDefault(headline, DEFAULT_THEME);
        // %08X prints the full ARGB word, so a negative int such as 0xFF102030 prints as
        // #FF102030.
        String start = String.format("#%08X", template.startGradient());
        String end = String.format("#%08X", template.endGradient());

        Map<String, Object> declared = new HashMap<>();
        declared.put("priority", Integer.MAX_VALUE);
        // The tint replaces the background only when it is non-zero; every MYTHIC entry has a
        // non-zero tint.
        declared.put("backgroundColor", Optional.of(variant != null && variant.tint() != 0
                ? tint(template.backgroundGradient(), variant.tint()) : template.backgroundGradient()));
        declared.put("borderType", "gradient");
        declared.put("gradientType", "CUSTOM");
        // Three stops: start, the channel-wise midpoint, and end.
        declared.put("gradientColors", Optional.of(List.of(start,
                interpolate(template.startGradient(), template.endGradient()), end)));
        declared.put("titleAlignment", Optional.of("middle"));
        declared.put("dividerLineType", DIVIDERS[rank]);
        declared.put("dividerLineColor", Optional.of(start));
        declared.put("disableIcon", Optional.of(false));

        // PERFECT_LABEL_ROOM is 9, so a perfect item enters the padding block even when bandRoom
        // is 0.
        int perfectRoom = perfect ? PERFECT_LABEL_ROOM : 0;
        if (bandRoom > 0 || perfectRoom > 0) {
            // Band room is added to the panel's vertical padding and taken back from the divider's
            // top padding; the perfect label room is added below the divider. If the reads return
            // 4 and 1, bandRoom 3 with perfect gives padding 7, top -2 and bottom 7.
            declared.put("mainPanelPaddingY", Optional.of(basePaddingY() + bandRoom));
            declared.put("dividerLineTopPadding", Optional.of(baseDividerPadding("DIVIDER_LINE_TOP_PADDING") - bandRoom));
            declared.put("dividerLineBottomPadding", Optional.of(
                    baseDividerPadding("DIVIDER_LINE_BOTTOM_PADDING") - bandRoom + perfectRoom));
        }

        declared.put("iconBackgroundType", variant != null ? variant.iconBackground() : iconBackground(tier, perfect, apex));
        String iconAnimation = variant != null ? variant.iconAnimation() : iconAnimation(tier, perfect, apex);
        // A null animation leaves the key out, so argument supplies the component's empty default.
        if (iconAnimation != null) {
            declared.put("iconAppearAnimation", iconAnimation);
        }

        // An explicit accent wins, then apex fire, then perfect frost, and otherwise the start
        // gradient's RGB with alpha stripped. Perfect then lifts the hue 45% toward white, so the
        // default frost 0x90E8FF becomes 0xC2F2FF.
        int hue = accent != -1 ? accent : apex ? APEX_FIRE : perfect ? FROST : template.startGradient() & 0xFFFFFF;
        if (perfect) {
            hue = frost(hue);
        }

        List<String> effects = effects(rank, theme, variant);
        if (!effects.isEmpty()) {
            declared.put("specialEffect", Optional.of(String.join(",", effects)));
            // Recolouring is requested whenever the hue did not come from the template.
            declared.put("effectSettings", effectSettings(rank, effects, hue, accent != -1 || perfect || apex));
            declared.put("effectsBehindText", Optional.of(Boolean.TRUE));
        }

        List<String> vignettes = vignettes(rank, hue, variant, accent);
        if (!vignettes.isEmpty()) {
            declared.put("vignettes", vignettes);
        }

        // A variant's tooltip animation replaces the rank table. Ranks 0 and 1 have no animation,
        // so they also get no duration key.
        String appear = variant != null ? variant.tooltipAnimation() : APPEAR[rank];
        if (appear != null) {
            declared.put("tooltipAppearAnimation", appear);
            declared.put("tooltipAnimationDuration", Optional.of(rank >= 5 ? 0.25f : 0.18f));
        }

        // Alpha 0x30 is used for the icon background and 0xFF for its border; accent 0x44AAFF
        // gives #3044AAFF and #FF44AAFF.
        if (rank >= 5 && accent != -1) {
            declared.put("iconBackgroundColor", Optional.of(String.format("#30%06X", accent)));
            declared.put("iconBorderColor", Optional.of(String.format("#FF%06X", accent)));
        }

        // The keys added here do not overlap those above, so the order of the two steps does not
        // change the result.
        rank(declared, rank, variant, start, bandRoom);

        try {
            // Any reflective or runtime failure yields null instead of propagating, including a
            // component that rejects the adapted value.
            return record(dataClass, declared);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Evaluates to 9: Math.round(5.85f) is 6, plus 3.
     */
    public static final int PERFECT_LABEL_ROOM =
            Math.round(5.85f) + 3;

    /**
     * These ranks sit above the clamped tiers 0..5. Every per-rank array below has eight entries,
     * so indexes 0..7 are valid.
     */
    private static final int PERFECT = 6;
    private static final int APEX = 7;
    private static final int APEX_FIRE = 0xFF8A3A;
    private static final int FROST = 0x90E8FF;

    /**
     * A null entry leaves the corner key out, so that component takes its empty default.
     */
    private static final String[] BACKGROUND_CORNERS = {
            null, null, "rounded", "rounded", "rounded", "notch", "notch", "notch"
    };

    private static final String[] INNER_CORNERS = {
            null, "rounded", "rounded", "bevel", "cut", "notch", "gem", "gem"
    };

    private static final String[] DIVIDERS = {
            "gradient", "gradient", "dashed", "dotted", "ornament",
            "gradient_ornament", "gradient_ornament", "gradient_ornament"
    };

    private static final String[] APPEAR = {
            null, null, "fade", "pop", "rise", "rise", "emerge", "card"
    };

    /**
     * Per-rank tuning for the effect settings record. Ranks 0 and 1 produce no effects, so build
     * never reads their zero values.
     */
    private static final float[] EFFECT_SPEED = {1.0f, 1.0f, 0.9f, 1.0f, 1.0f, 1.1f, 1.0f, 1.2f};
    private static final float[] EFFECT_INTENSITY = {0f, 0f, 0.6f, 0.8f, 1.0f, 1.0f, 1.0f, 1.0f};
    private static final float[] EFFECT_DENSITY = {0f, 0f, 0.5f, 0.8f, 1.0f, 1.2f, 1.1f, 1.5f};
    private static final int[] PADDING_X_EXTRA = {0, 0, 1, 1, 2, 2, 3, 3};
    private static final float[] ICON_SPIN = {1f, 1f, 1f, 1f, 1.15f, 1.3f, 1.6f, 2.0f};

    /**
     * Second panel size and speed, read only from rank 5 upward.
     */
    private static final int[] PANEL_W = {30, 30, 30, 30, 30, 34, 38, 42};
    private static final int[] PANEL_H = {60, 60, 60, 60, 60, 66, 72, 78};
    private static final float[] PANEL_SPIN = {1f, 1f, 1f, 1f, 1f, 1.35f, 1.6f, 2.0f};

    /**
     * One grade letter per rank, shown as the item rating only when bandRoom is 0.
     */
    private static final String[] GRADES = {"D", "C", "B", "A", "S", "S+", "SS", "SSS"};

    /**
     * A variant's corner replaces the rank's inner corner, while the background corner always
     * comes from the table. Rank 5, for example, gets a shadow, icon spin 1.3, a 34 by 66 armor
     * stand preview with style_1 triangles, and grade S+ when bandRoom is 0.
     */
    private static void rank(Map<String, Object> declared, int rank, Variant variant, String start, int bandRoom) {
        String inner = variant != null ? variant.corner() : INNER_CORNERS[rank];
        if (BACKGROUND_CORNERS[rank] != null) {
            declared.put("backgroundCornerType", BACKGROUND_CORNERS[rank]);
            declared.put("previewPanelBackgroundCornerType", BACKGROUND_CORNERS[rank]);
        }
        if (inner != null) {
            declared.put("innerFrameCornerType", inner);
            declared.put("previewPanelCornerType", inner);
        }
        if (PADDING_X_EXTRA[rank] > 0) {
            // Widens horizontal padding from rank 2 upward; rank 7 adds 3 to the configured base.
            declared.put("mainPanelPaddingX", Optional.of(basePaddingX() + PADDING_X_EXTRA[rank]));
        }
        if (rank >= 4) {
            declared.put("showShadow", Optional.of(Boolean.TRUE));
            declared.put("iconRotatingSpeed", Optional.of(ICON_SPIN[rank]));
        }
        if (rank >= 5) {
            declared.put("secondPanelSizeX", Optional.of(PANEL_W[rank]));
            declared.put("secondPanelSizeY", Optional.of(PANEL_H[rank]));
            declared.put("secondPanelRendererSpeed", Optional.of(PANEL_SPIN[rank]));
            // Ranks 6 and 7 show the player skin; only rank 7 switches to the second triangle
            // style.
            declared.put("previewPanelModel", rank >= 6 ? "player_skin" : "armor_stand");
            declared.put("usePlayerSkinInPreview", Optional.of(rank >= 6));
            declared.put("previewPanelSideTriangles", rank >= 7 ? "style_2" : "style_1");
        }
        if (bandRoom == 0) {
            declared.put("showRating", Optional.of(Boolean.TRUE));
            declared.put("itemRating", Optional.of(GRADES[rank]));
            declared.put("colorItemRating", Optional.of(start));
            declared.put("ratingAlignment", Optional.of("right"));
        }
    }

    private static int basePaddingX() {
        return Reflect.readStaticInt(
                "dev.xylonity.tooltipoverhaul.config.TooltipsConfig", "MAIN_PANEL_PADDING_X", 4);
    }

    private static int baseDividerPadding(String field) {
        return Reflect.readStaticInt("dev.xylonity.tooltipoverhaul.config.TooltipsConfig", field, 1);
    }

    private static int basePaddingY() {
        return Reflect.readStaticInt(
                "dev.xylonity.tooltipoverhaul.config.TooltipsConfig", "MAIN_PANEL_PADDING_Y", 4);
    }

    /**
     * Primary and secondary effect names that the middle ranks draw on.
     */
    private record Theme(String primary, String secondary) {
    }

    private static final Theme DEFAULT_THEME = new Theme("white_dust", "floating_stars");
    private static final Map<ResourceLocation, Theme> THEMES = new HashMap<>();

    /**
     * An id without a colon goes into the minecraft namespace, so generic.armor registers as
     * minecraft:generic.armor. Otherwise the id is split at its first colon, and a repeated id
     * replaces the earlier theme.
     */
    private static void theme(String path, String primary, String secondary) {
        int colon = path.indexOf(':');
        THEMES.put(colon < 0 ? ResourceLocation.fromNamespaceAndPath("minecraft", path)
                : ResourceLocation.fromNamespaceAndPath(path.substring(0, colon), path.substring(colon + 1)),
                new Theme(primary, secondary));
    }

    static {
        theme("generic.attack_damage", "lasers", "blasts");
        theme("brutality:lethality", "blasts", "lasers");
        theme("brutality:armor_penetration", "lasers", "speed_lines");
        theme("linggango_tweaks:gun_damage", "missiles", "blasts");
        theme("attributeslib:arrow_damage", "comets", "speed_lines");
        theme("attributeslib:crit_damage", "blasts", "stars");
        theme("attributeslib:crit_chance", "stars", "blasts");
        theme("attributeslib:life_steal", "ripples", "blasts");
        theme("irons_spellbooks:summon_damage", "wisps", "magic_orbs");
        theme("tiered:generic.summon_health", "wisps", "shield");
        theme("generic.attack_speed", "speed_lines", "comets");
        theme("attributeslib:draw_speed", "speed_lines", "comets");
        theme("attributeslib:arrow_velocity", "comets", "speed_lines");
        theme("generic.movement_speed", "speed_lines", "comets");
        theme("tiered:generic.dig_speed", "sonar", "speed_lines");
        theme("irons_spellbooks:cast_time_reduction", "speed_lines", "magic_orbs");
        theme("linggango_tweaks:roll_recharge", "speed_lines", "echo");
        theme("linggango_tweaks:roll_count", "speed_lines", "echo");
        theme("linggango_tweaks:roll_distance", "speed_lines", "echo");
        theme("generic.armor", "shield", "steel_shining");
        theme("generic.max_health", "shield", "ripples");
        theme("tiered:generic.durable", "steel_shining", "shield");
        theme("generic.luck", "fireworks", "stars");
        theme("tiered:generic.fortune", "fireworks", "crystals");
        theme("attributeslib:experience_gained", "fireworks", "floating_stars");
        theme("forge:block_reach", "sonar", "echo");
        theme("irons_spellbooks:spell_power", "magic_orbs", "astral");
        theme("gtbcs_spell_lib:spell_damage", "magic_orbs", "astral");
        theme("gtbcs_spell_lib:spell_crit_chance", "magic_orbs", "stars");
        theme("gtbcs_spell_lib:spell_crit_damage", "magic_orbs", "blasts");
        theme("tiered:generic.ars_spell_power", "magic_orbs", "fluorite");
        theme("ars_nouveau:ars_nouveau.perk.max_mana", "aurora", "opal");
        theme("ars_nouveau:ars_nouveau.perk.mana_regen", "aurora", "opal");
        theme("irons_spellbooks:fire_spell_power", "firebreath", "eruption");
        theme("irons_spellbooks:ice_spell_power", "snowfall", "crystals");
        theme("irons_spellbooks:lightning_spell_power", "storm", "lasers");
        theme("irons_spellbooks:nature_spell_power", "fireflies_2", "wisps");
        theme("irons_spellbooks:blood_spell_power", "blasts", "ripples");
        theme("irons_spellbooks:holy_spell_power", "sunbeams", "searchlights");
        theme("irons_spellbooks:ender_spell_power", "astral", "galaxy");
        theme("irons_spellbooks:evocation_spell_power", "magic_orbs", "prism");
        theme("irons_spellbooks:eldritch_spell_power", "wisps", "fluorite");
        theme("gtbcs_geomancy_plus:geo_spell_power", "crystals", "eruption");
        theme("traveloptics:aqua_spell_power", "bubbles", "ripples");
    }

    /**
     * Ranks 0 and 1 get no effects. Rank 5 merges the theme primary with the variant's
     * comma-separated list and skips names already present, so primary white_dust with variant
     * white_dust,cinder gives white_dust,cinder.
     */
    private static List<String> effects(int rank, Theme theme, Variant variant) {
        List<String> effects = new ArrayList<>();
        switch (rank) {
            case 2 -> effects.add(theme.primary());
            case 3 -> effects.addAll(List.of(theme.primary(), "rim_light"));
            case 4 -> effects.addAll(List.of(theme.primary(), theme.secondary()));
            case 5 -> {
                effects.add(theme.primary());
                for (String effect : (variant == null ? "cinder,rim_light" : variant.effects()).split(",")) {
                    if (!effects.contains(effect)) {
                        effects.add(effect);
                    }
                }
            }
            case 6 -> effects.addAll(List.of("snowfall", theme.primary(), "prism"));
            case 7 -> effects.addAll(List.of(theme.primary(), "eruption", "fireworks"));
            default -> {
            }
        }
        return effects;
    }

    /**
     * Returns null when the settings class cannot be resolved or built, and build stores that null
     * as the effectSettings value.
     */
    private static Object effectSettings(int rank, List<String> effects, int hue, boolean recolour) {
        Class<?> type = Reflect.type(EFFECT_SETTINGS);
        if (type == null) {
            return null;
        }
        Map<String, Object> overrides = new LinkedHashMap<>();
        // Each effect gets its own settings record with only colors set: a darker shade, the base
        // and a lighter shade, all forced opaque. For hue 0x90E8FF the dark stop is 0xFF4F808C.
        if (recolour) {
            List<Integer> colors = List.of(
                    0xFF000000 | shade(hue, 0.55f),
                    0xFF000000 | hue,
                    0xFF000000 | lift(hue, 0.55f));
            for (String effect : effects) {
                try {
                    // A failure for one effect only skips its override; the other effects are
                    // still added in list order.
                    overrides.put(effect, record(type, Map.of("colors", colors)));
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                }
            }
        }
        try {
            // Components not named here, such as colors, receive empty defaults through argument.
            return record(type, Map.of(
                    "speed", EFFECT_SPEED[rank],
                    "intensity", EFFECT_INTENSITY[rank],
                    "density", EFFECT_DENSITY[rank],
                    "overrides", overrides));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static List<String> vignettes(int rank, int hue, Variant variant, int accent) {
        // hex is the hue as six hex digits, prefixed with a per-rank alpha byte. At rank 5 an
        // explicit accent overwrites the variant's first eight-digit colour, so accent 0x112233
        // turns #33FF7A2E into #33112233.
        String hex = String.format("%06X", hue);
        return switch (rank) {
            case 3 -> List.of("(linear,bottom_middle,#28" + hex + ",0.45,0,0)");
            case 4 -> List.of("(ellipse,bottom_middle,#30" + hex + ",0.6,0,0)");
            case 5 -> {
                String vignette = variant == null ? "(circular,bottom_middle,#33" + hex + ",0.55,0,0)"
                        : variant.vignette();
                yield List.of(accent == -1 ? vignette
                        : vignette.replaceFirst("#[0-9A-Fa-f]{8}", "#33" + hex));
            }
            case 6 -> List.of("(diamond,middle,#30" + hex + ",0.65,0,0)");
            case 7 -> List.of("(ring,middle,#38" + hex + ",0.7,0,0)",
                    "(linear,bottom_middle,#40" + hex + ",0.5,0,0)");
            default -> List.of();
        };
    }

    /**
     * Each component is filled from values by its name. Keys with no matching component are never
     * read, and missing keys fall back to empty defaults. A type without a canonical constructor
     * throws NoSuchMethodException.
     */
    private static Object record(Class<?> type, Map<String, Object> values) throws ReflectiveOperationException {
        Constructor<?> constructor = CANONICAL.get(type);
        if (constructor == null) {
            throw new NoSuchMethodException(type.getName());
        }
        RecordComponent[] components = type.getRecordComponents();
        Object[] args = new Object[components.length];
        for (int i = 0; i < components.length; i++) {
            args[i] = argument(components[i], values.get(components[i].getName()));
        }
        return constructor.newInstance(args);
    }

    // Adapts a declared value to the component type: strings become Optional strings or enum constants,
    // Optionals are unwrapped for plain components, and missing values fall back to an empty default.
    private static Object argument(RecordComponent component, Object declared)
            throws ReflectiveOperationException {
        Class<?> type = component.getType();
        // A string meant for a non-Optional component is not kept; that component gets its empty
        // default, which is null for a String type.
        if (declared instanceof String constant) {
            if (type != Optional.class) {
                return empty(type);
            }
            Class<?> enumType = optionalEnum(component);
            if (enumType == null) {
                // Plain string payloads are lowercased, so CUSTOM becomes custom.
                return Optional.of(constant.toLowerCase(Locale.ROOT));
            }
            try {
                // Enum names are matched in upper case, so middle would resolve a constant named
                // MIDDLE. An unknown name gives Optional.empty instead of failing.
                return Optional.of(Enum.valueOf(enumType.asSubclass(Enum.class),
                        constant.toUpperCase(Locale.ROOT)));
            } catch (IllegalArgumentException ignored) {
                return Optional.empty();
            }
        }
        // An Optional for a plain component is unwrapped, and an empty one falls back to the
        // type's default.
        if (declared != null && type != Optional.class && declared instanceof Optional<?> optional) {
            return optional.isPresent() ? optional.get() : empty(type);
        }
        if (declared != null) {
            // A plain value for an Optional component is wrapped; anything else passes through
            // unchanged.
            return type == Optional.class && !(declared instanceof Optional) ? Optional.of(declared) : declared;
        }
        return empty(type);
    }

    /**
     * Defaults are an empty Optional, an immutable empty List or Map, zero or false for the listed
     * primitives, or a recursively defaulted nested record; any other type gets null.
     */
    private static Object empty(Class<?> type) throws ReflectiveOperationException {
        if (type == Optional.class) {
            return Optional.empty();
        }
        if (List.class.isAssignableFrom(type)) {
            return List.of();
        }
        if (Map.class.isAssignableFrom(type)) {
            return Map.of();
        }
        if (type == int.class) {
            return 0;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type.isRecord()) {
            return record(type, Map.of());
        }
        return null;
    }

    /**
     * Gives the enum class only for a component declared exactly as an Optional of an enum. Raw
     * Optionals and wildcard arguments give null, so their strings are lowercased instead.
     */
    private static Class<?> optionalEnum(RecordComponent component) {
        if (component.getType() == Optional.class
                && component.getGenericType() instanceof ParameterizedType parameterized) {
            Type[] arguments = parameterized.getActualTypeArguments();
            return arguments.length == 1 && arguments[0] instanceof Class<?> type && type.isEnum() ? type : null;
        }
        return null;
    }

    /**
     * One of ten fixed looks for tier-5 items: an effect list, icon background and animation,
     * tooltip animation, a preformatted vignette, a background tint and an inner corner type.
     */
    private record Variant(String effects, String iconBackground, String iconAnimation,
                           String tooltipAnimation, String vignette, int tint, String corner) {
    }

    private static final float TINT_AMOUNT = 0.30f;

    private static final Variant[] MYTHIC = {
            new Variant("cinder,rim_light", "glow", "pulse", "rise",
                    "(circular,bottom_middle,#33FF7A2E,0.55,0,0)", 0x2A0A00, "gem"),
            new Variant("stars,rim_light", "void", "barrel_roll", "emerge",
                    "(circular,bottom_middle,#33A46CFF,0.55,0,0)", 0x140A2A, "notch"),
            new Variant("white_dust,rim_light", "focus", "hover_pop", "zoom",
                    "(circular,bottom_middle,#335C8CFF,0.52,0,0)", 0x0A1430, "bevel"),
            new Variant("crystals,rim_light", "glow", "flip", "pop",
                    "(circular,bottom_middle,#3345E0FF,0.52,0,0)", 0x06222A, "cut"),
            new Variant("stars,white_dust", "void", "rotate_zoom", "unfold",
                    "(circular,bottom_middle,#33FF5CD0,0.55,0,0)", 0x2A0A22, "weld"),
            new Variant("fireflies,rim_light", "slot_border", "pendulum", "slide",
                    "(circular,bottom_middle,#3330E0B4,0.52,0,0)", 0x062A22, "rounded"),
            new Variant("magic_orbs,fireflies", "glow", "fan_in", "swing",
                    "(circular,bottom_middle,#3364E048,0.55,0,0)", 0x0A2A12, "block"),
            new Variant("metal_shining,speed_lines", "focus", "vibration", "rise",
                    "(circular,bottom_middle,#33FFC83C,0.52,0,0)", 0x2A2206, "thick"),
            new Variant("white_dust,cinder", "slot_border", "tilt_wave", "fade",
                    "(circular,bottom_middle,#3338C8FF,0.55,0,0)", 0x0A2430, "inner"),
            new Variant("cinder,white_dust", "glow", "bounce", "pop",
                    "(circular,bottom_middle,#33FF4060,0.52,0,0)", 0x2A0810, "bracket")
    };

    private static Variant variantFor(String templateId, int tier) {
        // floorMod keeps the index non-negative for negative hash codes, and a given template id
        // always maps to the same variant.
        return tier == 5 ? MYTHIC[Math.floorMod(templateId.hashCode(), MYTHIC.length)] : null;
    }

    /**
     * Alpha from base is kept, and each RGB channel moves 30% toward the tint. A channel of 0x10
     * moving toward 0x2A becomes 16 + 26 × 0.3 = 23.8, which rounds to 24.
     */
    private static int tint(int base, int tint) {
        return (base & 0xFF000000)
                | (blend((base >> 16) & 0xFF, (tint >> 16) & 0xFF) << 16)
                | (blend((base >> 8) & 0xFF, (tint >> 8) & 0xFF) << 8)
                | blend(base & 0xFF, tint & 0xFF);
    }

    private static int blend(int from, int to) {
        return Math.max(0, Math.min(255, Math.round(from + (to - from) * TINT_AMOUNT)));
    }

    /**
     * Scales each channel by factor and drops alpha, so callers OR in their own alpha; with 0.55,
     * a channel of 0x90 becomes 79.
     */
    private static int shade(int rgb, float factor) {
        return (Math.round(((rgb >> 16) & 0xFF) * factor) << 16)
                | (Math.round(((rgb >> 8) & 0xFF) * factor) << 8)
                | Math.round((rgb & 0xFF) * factor);
    }

    /**
     * Moves each channel part of the way to 255. With amount 0.55, a channel of 0x90 becomes 144 +
     * 111 × 0.55 = 205.05, which rounds to 205.
     */
    private static int lift(int rgb, float amount) {
        return (Math.round(((rgb >> 16) & 0xFF) + (255 - ((rgb >> 16) & 0xFF)) * amount) << 16)
                | (Math.round(((rgb >> 8) & 0xFF) + (255 - ((rgb >> 8) & 0xFF)) * amount) << 8)
                | Math.round((rgb & 0xFF) + (255 - (rgb & 0xFF)) * amount);
    }

    private static int frost(int rgb) {
        return lift(rgb, 0.45f);
    }

    /**
     * Used when no variant applies: perfect and apex share focus, and lower tiers use slot.
     */
    private static String iconBackground(int tier, boolean perfect, boolean apex) {
        if (perfect || apex) {
            return "focus";
        }
        return tier == 5 ? "glow" : "slot";
    }

    /**
     * Returns null below tier 5 when neither flag is set, which build takes as no icon animation.
     */
    private static String iconAnimation(int tier, boolean perfect, boolean apex) {
        if (apex) {
            return "barrel_roll";
        }
        if (perfect) {
            return "zoom_snap";
        }
        return tier == 5 ? "pulse" : null;
    }

    /**
     * Averages each of the four channels with integer division, dropping halves, so 0xFF000000 and
     * 0xFF0000FF give #FF00007F.
     */
    private static String interpolate(int first, int second) {
        return String.format("#%02X%02X%02X%02X",
                (((first >> 24) & 0xFF) + ((second >> 24) & 0xFF)) / 2,
                (((first >> 16) & 0xFF) + ((second >> 16) & 0xFF)) / 2,
                (((first >> 8) & 0xFF) + ((second >> 8) & 0xFF)) / 2,
                ((first & 0xFF) + (second & 0xFF)) / 2);
    }
}
