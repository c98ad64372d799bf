// Stand-in for Jade's IWailaConfig: only what this project calls.
package snownee.jade.api.config;

public interface IWailaConfig {
    static IWailaConfig get() {
        return Holder.INSTANCE;
    }

    IConfigGeneral getGeneral();

    interface IConfigGeneral {
        float getReachDistance();
    }

    interface IConfigOverlay {
        static int applyAlpha(int color, float alpha) {
            int a = (int) (((color >>> 24) & 0xFF) * alpha);
            return (color & 0x00FFFFFF) | (a << 24);
        }
    }

    final class Holder {
        private static final IConfigGeneral GENERAL = () -> 0f;
        static final IWailaConfig INSTANCE = () -> GENERAL;
    }
}