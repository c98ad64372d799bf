// Stand-in for com.wellevo.linggango.class_enhancement.client.ui.Gfx: only what this project calls.
package com.wellevo.linggango.class_enhancement.client.ui;

public final class Gfx {
    private Gfx() {
    }

    public static float clamp01(float v) {
        return v < 0.0F ? 0.0F : Math.min(v, 1.0F);
    }

    /** Colour with the given alpha (0..1) over an RGB value. */
    public static int argb(float alpha, int rgb) {
        return (Math.round(clamp01(alpha) * 255.0F) << 24) | (rgb & 0xFFFFFF);
    }

    public static int lerpColor(float t, int from, int to) {
        t = clamp01(t);
        int r = Math.round(((from >> 16) & 255) + (((to >> 16) & 255) - ((from >> 16) & 255)) * t);
        int g = Math.round(((from >> 8) & 255) + (((to >> 8) & 255) - ((from >> 8) & 255)) * t);
        int b = Math.round((from & 255) + ((to & 255) - (from & 255)) * t);
        return (from & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    public static int scaleColor(int rgb, float factor) {
        return lerpColor(1.0F - factor, rgb & 0xFFFFFF, 0) | (rgb & 0xFF000000);
    }

    /** Frame-rate independent approach of current to target. */
    public static float damp(float current, float target, float speed, float dt) {
        return current + (target - current) * (1.0F - (float) Math.exp(-speed * dt));
    }

    public static float easeOutCubic(float t) {
        t = clamp01(t);
        float u = 1.0F - t;
        return 1.0F - u * u * u;
    }

    public static float easeInCubic(float t) {
        t = clamp01(t);
        return t * t * t;
    }

    public static float easeOutBack(float t) {
        t = clamp01(t);
        float c = 1.70158F;
        float u = t - 1.0F;
        return 1.0F + (c + 1.0F) * u * u * u + c * u * u;
    }

    /** 0..1 pulse with the given period in ms at the given time in ms. */
    public static float pulse(int periodMs, long now) {
        return 0.5F + 0.5F * (float) Math.sin(now * Math.PI * 2.0 / periodMs);
    }

    /** A damped spring toward a target value. */
    public static final class Spring {
        private float value;

        public Spring(float value) {
            this.value = value;
        }

        public void set(float value) {
            this.value = value;
        }

        public float update(float target, float stiffness, float damping, float dt) {
            value = damp(value, target, damping, dt);
            return value;
        }
    }
}
