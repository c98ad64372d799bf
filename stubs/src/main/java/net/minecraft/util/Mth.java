// Stand-in for net.minecraft.util.Mth: only what this project calls.
package net.minecraft.util;

public class Mth {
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
        return (float) Math.sin(value);
    }
    /** cos */
    public static float m_14089_(float value) {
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
}
