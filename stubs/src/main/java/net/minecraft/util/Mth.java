// Stand-in for net.minecraft.util.Mth: only what this project calls.
package net.minecraft.util;

public class Mth {
    /** hsvToRgb: packed 0xRRGGBB */
    public static int m_14169_(float hue, float saturation, float value) {
        int i = (int) (hue * 6.0F) % 6;
        float f = hue * 6.0F - (float) i;
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float r, g, b;
        switch (i) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            // A negative hue makes i negative and lands here along with case 5. Minecraft handles
            // case 5 explicitly and throws on any other value.
            default -> { r = value; g = p; b = q; }
        }
        return ((int) (r * 255.0F) & 0xFF) << 16 | ((int) (g * 255.0F) & 0xFF) << 8 | ((int) (b * 255.0F) & 0xFF);
    }
    /** clampedMap */
    public static double m_144851_(double value, double fromMin, double fromMax, double toMin, double toMax) {
        double delta = (value - fromMin) / (fromMax - fromMin);
        return delta < 0.0D ? toMin : delta > 1.0D ? toMax : toMin + delta * (toMax - toMin);
    }
    public static final float PI = (float) Math.PI;
    /** randomBetweenInclusive */
    public static int m_216287_(RandomSource random, int min, int max) { return random.m_188503_(max - min + 1) + min; }
    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    /** positiveModulo */
    public static float m_14091_(float numerator, float denominator) {
        return ((numerator % denominator) + denominator) % denominator;
    }
    /** clampedLerp */
    public static float m_144920_(float from, float to, float delta) {
        if (delta < 0.0F) return from;
        return delta > 1.0F ? to : from + delta * (to - from);
    }
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    public static final float f_14183_ = DEG_TO_RAD;
    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }
    public static int m_14165_(double value) { return (int) Math.ceil(value); }
    public static double m_14175_(double degrees) { double d = degrees % 360.0; if (d >= 180.0) d -= 360.0; if (d < -180.0) d += 360.0; return d; }
    public static double m_14185_(double value) { return value - Math.floor(value); }
    public static float m_14189_(float delta, float start, float end) { return start + delta * m_14177_(end - start); }
    public static float rotLerp(float delta, float start, float end) { return m_14189_(delta, start, end); }
    public static int m_14143_(float value) { return (int) Math.floor(value); }
    public static float m_14177_(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }

    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    public static int m_14167_(float value) {
        return (int) Math.ceil(value);
    }

    /** sin */
    public static float m_14031_(float value) {
        // This uses the exact Math.sin, unlike Minecraft, which reads a precomputed table, so low
        // digits can differ.
        return (float) Math.sin(value);
    }
    /** cos */
    public static float m_14089_(float value) {
        // This is the exact Math.cos, not Minecraft's table lookup.
        return (float) Math.cos(value);
    }
    /** atan2 */
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }
    /** sqrt */
    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }
    /** abs */
    public static float m_14154_(float value) {
        return Math.abs(value);
    }
    /** clamp, plain name */
    public static double clamp(double value, double min, double max) {
        return m_14008_(value, min, max);
    }
    /** nextInt(random, min, max), both ends included */
    public static int m_216271_(net.minecraft.util.RandomSource random, int min, int max) {
        return min >= max ? min : min + random.m_188503_(max - min + 1);
    }
    /** approach */
    public static float m_14121_(float value, float limit, float step) {
        step = Math.abs(step);
        return value < limit ? m_14036_(value + step, value, limit) : m_14036_(value - step, limit, value);
    }
    /** approachDegrees */
    public static float m_14148_(float from, float to, float step) {
        float delta = m_14177_(to - from);
        return m_14121_(from, from + delta, step);
    }
    /** square(int) */
    public static int m_144944_(int value) {
        return value * value;
    }
}
