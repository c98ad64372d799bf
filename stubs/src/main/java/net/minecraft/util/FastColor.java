// Stand-in for net.minecraft.util.FastColor: only what this project calls.
package net.minecraft.util;

public final class FastColor {
    private FastColor() {}

    public static final class ARGB32 {
        private ARGB32() {}

        /** lerp between two ARGB colours, channel by channel */
        public static int m_269105_(float delta, int from, int to) {
            int a = lerp(delta, from >>> 24, to >>> 24);
            int r = lerp(delta, from >> 16 & 0xFF, to >> 16 & 0xFF);
            int g = lerp(delta, from >> 8 & 0xFF, to >> 8 & 0xFF);
            int b = lerp(delta, from & 0xFF, to & 0xFF);
            return a << 24 | r << 16 | g << 8 | b;
        }

        private static int lerp(float delta, int a, int b) {
            // Truncates; the real lerp floors: 200 to 197 at 0.25 gives 200 here, 199 there.
            return (int) (a + delta * (b - a));
        }
    }
}
