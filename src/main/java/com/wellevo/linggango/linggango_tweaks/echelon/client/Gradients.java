package com.wellevo.linggango.linggango_tweaks.echelon.client;

import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;

/**
 * Client-only cycling gradients for item-name tooltips. Each letter of the name is colored at a
 * "percentage" through a palette, and the percentage advances with wall-clock time, so the
 * name shimmers in a loop. 0% is the name's start, 50% its middle, 100% its end (wrapping back
 * to the start).
 */
public final class Gradients {

    // ===== Fonts =================================================================================
    //
    // Fonts are applied per-glyph as a style on a {@link MutableComponent}.
    public static final ResourceLocation FONT_MAIN = Echelon.id("apex_effect");
    public static final ResourceLocation FONT_SMALL = Echelon.id("apex_effect_small");
    public static final ResourceLocation FONT_PREFIX = Echelon.id("apex_effect_prefix");
    public static final ResourceLocation FONT_REFORGE = Echelon.id("reforge");
    public static final ResourceLocation FONT_REFORGE_SMALL = Echelon.id("reforge_small");

    private Gradients() {}

    // ===== Tier palettes ==========================================================================

    /** Tier palettes indexed by tier (0..5). */
    private static final int[][][] TIER_PALETTES = new int[][][]{
            // Common — grey / silver.
            {{140, 140, 140}, {90, 90, 90}, {160, 160, 160}},
            // Uncommon — green.
            {{90, 200, 90}, {0, 120, 0}, {140, 255, 140}},
            // Rare — blue.
            {{80, 150, 255}, {0, 60, 160}, {90, 185, 255}},
            // Epic — purple.
            {{180, 70, 255}, {100, 0, 180}, {230, 150, 255}},
            // Legendary — gold (this tier renders bold).
            {{255, 180, 0}, {255, 220, 80}, {255, 140, 0}},
            // Mythic — red / pink.
            {{255, 60, 60}, {180, 0, 80}, {255, 120, 180}},
    };

    // ===== Apex Effect: ember → flame → near-white core → flame → ember =====
    //
    // A full mirrored ramp: dark crimson rises through orange and gold to warm near-white at the
    // middle, then falls back the same way, ending on the stop it started with so the loop
    // closes seamlessly.
    private static final int[][] APEX_EFFECT_COLORS;
    static {
        int[][] colors = {
                {82, 24, 8},      // 0   dark crimson
                {96, 28, 8},      // 1   crimson
                {112, 34, 9},     // 2   dark ember
                {128, 40, 10},    // 3   ember
                {145, 48, 12},    // 4   flame core (deep)
                {168, 58, 12},    // 5   flame core
                {190, 70, 14},    // 6   deep orange
                {210, 84, 16},    // 7   orange
                {228, 98, 20},    // 8   bright flame orange
                {242, 86, 46},    // 9   molten orange→red flare
                {255, 110, 66},   // 10  red-orange burst
                {255, 140, 70},   // 11  coral
                {255, 164, 72},   // 12  salmon
                {255, 178, 76},   // 13  warm orange-gold
                {255, 192, 84},   // 14  gold
                {255, 206, 96},   // 15  bright amber
                {255, 220, 110},  // 16  soft sun
                {255, 232, 128},  // 17  pale gold flame
                {255, 240, 150},  // 18  butter
                {255, 246, 176},  // 19  cream-yellow
                {255, 250, 205},  // 20  lemon cream
                {255, 252, 228},  // 21  champagne
                {255, 255, 245},  // 22  warm white
                {250, 255, 252},  // 23  polar mint
                {255, 255, 245},  // 24  warm white
                {245, 255, 255},  // 25  icy white
                {255, 255, 245},  // 26  warm white
                {255, 252, 228},  // 27  champagne
                {255, 248, 205},  // 28  butter cream
                {255, 242, 176},  // 29  pale gold
                {255, 234, 140},  // 30  soft gold
                {255, 224, 112},  // 31  light amber
                {255, 212, 92},   // 32  bright amber
                {255, 198, 78},   // 33  gold flame
                {255, 184, 70},   // 34  orange-gold
                {255, 168, 64},   // 35  orange flame
                {255, 150, 58},   // 36  deep flame orange
                {255, 128, 62},   // 37  red-orange flame
                {255, 104, 56},   // 38  molten red-orange
                {244, 86, 44},    // 39  fading ember red
                {228, 98, 20},    // 40  flame orange echo
                {210, 84, 16},    // 41  orange
                {190, 70, 14},    // 42  deep orange
                {168, 58, 12},    // 43  flame core receding
                {145, 48, 12},    // 44  flame core
                {128, 40, 10},    // 45  ember
                {112, 34, 9},     // 46  dark ember
                {96, 28, 8},      // 47  crimson
                {82, 24, 8},      // 48  dark crimson (cycle closes here)
        };
        APEX_EFFECT_COLORS = colors;
    }

    // ===== Apex body: warm gold shimmer =====
    //
    // The body palette used by {@link #apexBody} and friends: bright champagne and gold stops,
    // dipping to rose-gold and climbing back to a warm-white.
    private static final int[][] APEX_BODY_COLORS = {
            {255, 236, 190},  // champagne, bright
            {255, 226, 160},  // champagne
            {255, 214, 130},  // honey gold
            {255, 202, 110},  // bronze-gold
            {255, 192, 95},   // rose-gold
            {255, 210, 125},  // warm sun
            {255, 232, 175},  // pale gold
            {255, 248, 220},  // warm-white
    };

    // ===== Perfect: frost prism =====
    //
    // Ice-blue ramp: frost mint-white down through crystal blues, up through near-white glints to
    // pure white, and back to the starting stop so the loop is seamless.
    private static final int[][] PERFECT_FROST_PRISM = {
            {195, 250, 255},  // frost mint-white
            {180, 245, 255},  // silvered cyan
            {170, 240, 255},  // blue-white
            {160, 235, 255},  // pale crystal blue
            {150, 230, 255},  // crystal ice blue
            {145, 225, 255},  // deep crystal blue
            {140, 220, 255},  // crystal blue
            {138, 216, 255},  // deepest stop
            {165, 232, 255},  // silvered cyan (back up the flank)
            {185, 242, 255},  // blue-white
            {205, 248, 255},  // near-white blue glint
            {225, 252, 255},  // ice white
            {245, 254, 255},  // crystal white
            {255, 255, 255},  // pure white
            {248, 255, 255},  // cold white
            {235, 255, 255},  // frost white
            {215, 255, 255},  // cold blue-white
            {205, 255, 255},  // pale glint
            {195, 250, 255},  // frost mint-white (close)
    };

    /** Cache of generated accent palettes, keyed by the accent's RGB value. */
    private static final Map<Integer, int[][]> ACCENT_PALETTES = new ConcurrentHashMap<>();

    /** The Perfect sweep advances one percent of the ramp per this many ms. */
    private static final double PERFECT_SWEEP_RATE_MS = 45;

    /** Period of the brightness sheen on the Perfect text, in ms. */
    private static final double PERFECT_SHEEN_PERIOD_MS = 2200.0;

    // ===== Public API =============================================================================

    /**
     * Maps a rarity id to a palette index (0..5) by substring. Anything unrecognized reads as
     * Common.
     */
    public static int tierFromId(String id) {
        // Order matters: "uncommon" contains "common", and "legendary" must win before any weaker
        // match. The misspelling "uncomon" is also read as Uncommon.
        if (id == null) return 0;
        String t = id.toLowerCase(Locale.ROOT);
        if (t.contains("mythic")) return 5;
        if (t.contains("legendary")) return 4;
        if (t.contains("epic")) return 3;
        if (t.contains("rare")) return 2;
        if (t.contains("uncommon") || t.contains("uncomon")) return 1;
        return 0; // common (and anything unrecognized)
    }

    /**
     * Reskins a name with a cycling tier gradient. Legendary and Mythic render bold.
     */
    public static MutableComponent tier(Component base, int tierIndex) {
        int[][] palette = TIER_PALETTES[Math.max(0, Math.min(tierIndex, TIER_PALETTES.length - 1))];
        boolean bold = tierIndex == 4 || tierIndex == 5; // Legendary + Mythic
        // Legendary and Mythic are chosen by the raw index, so an out-of-range index is clamped
        // for color but never renders bold; 35 ms per percent makes one full loop take 3.5
        // seconds.
        return colorize(base, 35L, true, palette, false, c -> Style.f_131099_.m_178520_(c).m_131136_(bold ? Boolean.TRUE : null));
    }

    /**
     * Same, plus a {@code font} for each glyph (defaulting to {@link #FONT_SMALL} when null).
     * Whitespace keeps the font but drops the color.
     */
    public static MutableComponent tierWithFont(Component base, int tierIndex, ResourceLocation font) {
        return tierWithFont(base, tierIndex, font, -1);
    }

    /**
     * Accent-aware {@link #tierWithFont}: with an {@code accent} (an RGB int) the name cycles
     * that color's accent → darker → lighter ramp; {@code accent == -1} keeps the per-tier
     * palette.
     */
    public static MutableComponent tierWithFont(Component base, int tierIndex, ResourceLocation font, int accent) {
        // Only -1 selects the tier palette; any other int, including 0 for black, is taken as an
        // accent.
        int[][] palette = accent == -1 ? TIER_PALETTES[Math.max(0, Math.min(tierIndex, TIER_PALETTES.length - 1))] : accentPalette(accent);
        ResourceLocation f = font != null ? font : FONT_SMALL;
        return colorize(base, 55L, true, palette, true, c -> Style.f_131099_.m_178520_(c).m_131150_(f));
    }

    /** The per-tier palette for {@code tierIndex}, clamped to the valid range. */
    public static int[][] tierPalette(int tierIndex) {
        return TIER_PALETTES[Math.max(0, Math.min(tierIndex, TIER_PALETTES.length - 1))];
    }

    /**
     * Generates the accent palette: the accent itself, a darker shade and a lighter shade of it.
     * Cached per accent.
     */
    public static int[][] accentPalette(int accent) {
        // computeIfAbsent on a concurrent map caches one array per accent, and callers share that
        // array, so it must not be changed after it is returned.
        return ACCENT_PALETTES.computeIfAbsent(accent, a -> {
            // accent · darkened 45% toward black · lightened 55% toward white.
            return new int[][]{channels(a), channels(shade(a, -0.45F)), channels(shade(a, 0.55F))};
        });
    }

    /**
     * Remaps every stop of {@code base} onto {@code accent}: a stop at or below the accent's
     * luminance is scaled from black toward the accent by its luminance ratio; a brighter stop is
     * lerped from the accent toward white by how far its luminance sits above the accent's.
     */
    public static int[][] accentRamp(int[][] base, int accent) {
        int ar = (accent >> 16) & 0xFF;
        int ag = (accent >> 8) & 0xFF;
        int ab = accent & 0xFF;
        float anchorLuma = luminance(ar, ag, ab);
        int[][] ramp = new int[base.length][3];
        for (int i = 0; i < base.length; i++) {
            float l = luminance(base[i][0], base[i][1], base[i][2]);
            if (l <= anchorLuma) {
                // A black accent has zero luminance, so t is forced to 0 to avoid dividing by zero
                // and every darker stop becomes black.
                float t = anchorLuma <= 0.0F ? 0.0F : l / anchorLuma; // 0 = black end, 1 = accent
                ramp[i] = new int[]{Math.round(ar * t), Math.round(ag * t), Math.round(ab * t)};
            } else {
                // An accent at full luminance would divide by zero; t = 0 keeps every brighter
                // stop equal to the accent.
                float t = anchorLuma >= 1.0F ? 0.0F : (l - anchorLuma) / (1.0F - anchorLuma); // 0 = accent, 1 = white
                ramp[i] = new int[]{lerp(ar, 255, t), lerp(ag, 255, t), lerp(ab, 255, t)};
            }
        }
        return ramp;
    }

    /** Relative luminance (Rec. 601 weights) of an RGB triple, 0..1. */
    private static float luminance(int r, int g, int b) {
        return (0.299F * r + 0.587F * g + 0.114F * b) / 255.0F;
    }

    /** Unpacks 0xRRGGBB into an {@code {r, g, b}} triple. */
    private static int[] channels(int color) {
        return new int[]{(color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF};
    }

    /**
     * Lighten {@code color} toward white by {@code factor} (0 = unchanged, 1 = pure white); a
     * negative factor darkens toward black instead. Operates on a packed 0xRRGGBB int.
     */
    public static int lighten(int color, float factor) {
        return shade(color, factor);
    }

    /**
     * Channelwise shade of {@code color}: positive {@code factor} lifts each channel toward 255
     * (lighten), negative pulls it toward 0 (darken), 0 returns the input.
     */
    private static int shade(int color, float factor) {
        // The sign of factor picks the target and its magnitude the distance. Example: 0x804020 at
        // -0.45 gives the channels 70, 35, 18.
        int target = factor < 0.0F ? 0 : 255;
        float t = Math.abs(factor);
        int r = lerp((color >> 16) & 0xFF, target, t);
        int g = lerp((color >> 8) & 0xFF, target, t);
        int b = lerp(color & 0xFF, target, t);
        return rgb(r, g, b);
    }

    /** Reskins a name with the cycling Apex flame palette in {@link #FONT_MAIN}. */
    public static MutableComponent apex(Component base) {
        return apexWithFont(base, FONT_MAIN);
    }

    /**
     * Same as {@link #apex} but renders each letter in the given {@code font} (defaulting to
     * {@link #FONT_MAIN} when null).
     */
    public static MutableComponent apexWithFont(Component base, ResourceLocation font) {
        return apexWithFont(base, font, -1);
    }

    /**
     * Accent-aware {@link #apexWithFont}: with an {@code accent} (an RGB int) the flame ramp is
     * remapped onto that color via {@link #accentRamp}; {@code accent == -1} keeps the flame
     * palette.
     */
    public static MutableComponent apexWithFont(Component base, ResourceLocation font, int accent) {
        ResourceLocation f = font != null ? font : FONT_MAIN;
        int[][] palette = accent == -1 ? APEX_EFFECT_COLORS : accentRamp(APEX_EFFECT_COLORS, accent);
        return colorize(base, 65L, true, palette, true, c -> Style.f_131099_.m_131148_(TextColor.m_131266_(c)).m_131150_(f));
    }

    /** The body palette (see {@link #APEX_BODY_COLORS}) in {@link #FONT_MAIN}. */
    public static MutableComponent apexBody(Component base) {
        return apexBodyWithFont(base, FONT_MAIN);
    }

    /**
     * Runs the Apex flame sweep without a font, in bold.
     */
    public static MutableComponent apexPlain(Component base) {
        return colorize(base, 65L, true, APEX_EFFECT_COLORS, true, c -> Style.f_131099_.m_131148_(TextColor.m_131266_(c)).m_131136_(Boolean.TRUE));
    }

    /**
     * {@link #apexPlain}'s sibling for the body palette, at the body cadence and without a font.
     * Whitespace is colored like any other glyph.
     */
    public static MutableComponent apexBodyPlain(Component base) {
        return colorize(base, 85L, false, APEX_BODY_COLORS, true, c -> Style.f_131099_.m_131148_(TextColor.m_131266_(c)));
    }

    /**
     * The body palette (see {@link #APEX_BODY_COLORS}) in the given {@code font} (defaulting to
     * {@link #FONT_MAIN} when null). Whitespace is colored like any other glyph.
     */
    public static MutableComponent apexBodyWithFont(Component base, ResourceLocation font) {
        ResourceLocation f = font != null ? font : FONT_MAIN;
        return colorize(base, 85L, false, APEX_BODY_COLORS, true, c -> Style.f_131099_.m_131148_(TextColor.m_131266_(c)).m_131150_(f));
    }

    // ===== Perfect: frosted prism =================================================================

    /**
     * The word "Perfect" in bold, non-italic, colored by the frost prism sweeping across it with a
     * slow brightness sheen. A non-positive {@code nowMillis} uses the current time.
     */
    public static MutableComponent perfectText(long nowMillis) {
        return perfectText(nowMillis, -1);
    }

    /**
     * Accent-aware {@link #perfectText(long)}: with an {@code accent} (an RGB int) the prism is
     * remapped onto that color via {@link #accentRamp}.
     */
    public static MutableComponent perfectText(long nowMillis, int accent) {
        // An accent ramp is rebuilt on every call rather than cached.
        int[][] prism = accent == -1 ? PERFECT_FROST_PRISM : accentRamp(PERFECT_FROST_PRISM, accent);
        long t = nowMillis > 0 ? nowMillis : System.currentTimeMillis();
        String word = "Perfect";
        MutableComponent out = Component.m_237119_();
        // Dividing by the 45 ms rate gives percent of ramp; with t = 4500 the seed is 100 % 100 =
        // 0.
        double seed = t / PERFECT_SWEEP_RATE_MS % 100.0;
        // Slow brightness sheen, 0..1 on a raised cosine.
        float sheenPhase = (float) (t % 2200L / PERFECT_SHEEN_PERIOD_MS);
        float sheen = 0.5f - 0.5f * (float) Math.cos(2.0 * Math.PI * sheenPhase);
        for (int i = 0; i < word.length(); i++) {
            // The seven letters are spread over 0..100 in steps of 100/6, so the first and last
            // letters match before the seed is added.
            double pos = (i * (100.0 / (word.length() - 1)) + seed) % 100.0;
            float p = (float) pos / 100f;
            int h0 = frost(p, prism);
            // Average with the colors just ahead of and behind this position to soften the ramp.
            float cw = wrap01(p + 0.012f);
            float ccw = wrap01(p - 0.012f);
            // Averaging over about 1.2% on each side softens the steps between letters; the center
            // sample ends up with only a quarter of the weight.
            int h = mix(mix(h0, frost(cw, prism), 0.5f), frost(ccw, prism), 0.5f);
            // The sheen pulls the color slightly toward white.
            int color = mix(h, 0xFFFFFF, 0.08f * sheen);
            out.m_7220_(Component.m_237113_(String.valueOf(word.charAt(i)))
                    .m_6270_(Style.f_131099_.m_178520_(color).m_131136_(true).m_131155_(false)));
        }
        return out;
    }

    // ===== Internals ==============================================================================

    private static MutableComponent colorize(Component base, long speed, boolean keepExistingDecorations, int[][] palette, boolean useKeepEdgeShade, IntFunction<Style> styleFactory) {
        if (base == null) return Component.m_237119_();

        // Walk codepoints (not chars) so surrogate pairs are recolored as one unit. Strip any
        // embedded § codes first so they can't fight the new colors.
        String raw = base.getString();
        // Codes are only stripped when a section sign is present, which skips the strip call for
        // plain names; if it returns null the raw text is used.
        String flat = raw.indexOf('\u00A7') >= 0 ? ChatFormatting.m_126649_(raw) : raw;
        String s = flat != null ? flat : raw;
        // An empty name yields an empty component rather than a zero codepoint count, which would
        // make the denominator negative.
        if (s.isEmpty()) return Component.m_237119_();
        int len = s.codePointCount(0, s.length());

        int cur = 0, k = 0;
        MutableComponent result = Component.m_237119_();
        // The phase advances one percent every speed ms, so a larger speed gives a slower shimmer;
        // 65 ms per percent is 6.5 seconds per loop.
        double start = ((System.currentTimeMillis() / speed) % 100);
        // A one-codepoint string sits at the 50% sample.
        double denom = len == 1 ? 0.0 : 100.0 / (len - 1);
        while (cur < s.length()) {
            int cp = s.codePointAt(cur);
            cur += Character.charCount(cp);
            String piece = (cp < 0x10000) ? String.valueOf((char) cp) : new String(Character.toChars(cp));

            // The first and last codepoints both land on 0% before the offset is added, so the two
            // ends of the name always share a color.
            double percentage = len == 1 ? 50.0 : k * denom;
            // Phase plus position wraps at 100, so the result is always an integer in 0..99.
            // Example: five letters give denom 25, so with start 80 the letters sample at 80, 5,
            // 30, 55 and 80.
            int idx = (int) ((percentage + start) % 100);
            int color = sample(idx, palette, useKeepEdgeShade);
            Style style = styleFactory.apply(color);

            // With keepExistingDecorations, whitespace takes only the generated style's font,
            // without color.
            if (keepExistingDecorations && Character.isWhitespace(cp)) {
                result.m_7220_(Component.m_237113_(piece).m_6270_(Style.f_131099_.m_131150_(style.m_131192_())));
            } else {
                result.m_7220_(Component.m_237113_(piece).m_6270_(style));
            }
            k++;
        }
        return result;
    }

    /**
     * Samples the looping {@code frost} ramp at {@code loopFraction} (wrapped into [0,1)), with
     * smoothstep easing between neighbouring stops.
     */
    private static int frost(float loopFraction, int[][] frost) {
        float p = wrap01(loopFraction);
        // Unlike sample, this ramp treats the last stop as the end point rather than wrapping it
        // back to the first, so a closed ramp must repeat its first stop at the end.
        int start = frost.length - 1;
        float scaled = p * start;
        // i0 is capped at start - 1 so i0 + 1 always stays inside the array, even if p is rounded
        // up to 1.
        int i0 = Math.max(0, Math.min(start - 1, (int) Math.floor(scaled)));
        float u = scaled - i0;
        // Smoothstep flattens the blend at each stop, so no visible kink shows where two segments
        // meet.
        u = u * u * (3f - 2f * u); // smoothstep between stops
        int[] a = frost[i0];
        int[] b = frost[i0 + 1];
        return rgb(lerp(a[0], b[0], u), lerp(a[1], b[1], u), lerp(a[2], b[2], u));
    }

    /**
     * Sample {@code colors[]} at a 0-100 position by interpolating between neighbors; the last
     * stop interpolates back toward the first. {@code useKeepEdgeShade} eases each segment with
     * smoothstep instead of a straight linear blend.
     */
    private static int sample(int percentage, int[][] colors, boolean useKeepEdgeShade) {
        if (colors.length == 1) {
            int[] only = colors[0];
            return rgb(only[0], only[1], only[2]);
        }
        // Clamp to [0,100] and pin the index to the last stop so nothing reads past the array.
        percentage = Math.max(0, Math.min(100, percentage));
        int n = colors.length;
        // Each of the n stops owns an equal 100/n slice and the last slice blends back into stop
        // 0. Example: with 3 stops a slice is 33.3, so 50 gives i0 = 1 and t = 0.5.
        double stops = 100.0 / n;
        // Percentage 100 would give floor(100 / slice) = n, so the index is capped at n - 1.
        int i0 = Math.min(n - 1, (int) Math.floor(percentage / stops));
        int i1 = (i0 + 1) % n;
        double t = (percentage - i0 * stops) / stops;
        if (useKeepEdgeShade) t = t * t * (3.0 - 2.0 * t);
        int[] a = colors[i0];
        int[] b = colors[i1];
        return rgb(lerp(a[0], b[0], t), lerp(a[1], b[1], t), lerp(a[2], b[2], t));
    }

    /**
     * This double overload serves sample's double t; without it, that call would not resolve to
     * the float version.
     */
    private static int lerp(int a, int b, double t) {
        return a + (int) Math.round((b - a) * t);
    }

    private static int lerp(int a, int b, float t) {
        return a + Math.round((b - a) * t);
    }

    /**
     * Linear mix between two packed 0xRRGGBB colors at float fraction {@code t} (clamped to 0..1).
     */
    private static int mix(int a, int b, float t) {
        t = Math.max(0f, Math.min(1f, t));
        return rgb(
                Math.round(((a >> 16) & 0xFF) + ((((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t)),
                Math.round(((a >> 8) & 0xFF) + ((((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * t)),
                Math.round((a & 0xFF) + (((b & 0xFF) - (a & 0xFF)) * t)));
    }

    /**
     * Wrap any float into [0,1).
     */
    private static float wrap01(float v) {
        float f = v % 1.0f;
        return f < 0.0f ? f + 1.0f : f;
    }

    private static int rgb(int r, int g, int b) {
        // Every channel is clamped to 0..255, so a rounding overshoot cannot bleed into the
        // neighbouring channel.
        return (Math.max(0, Math.min(255, r)) << 16) | (Math.max(0, Math.min(255, g)) << 8) | Math.max(0, Math.min(255, b));
    }
}
