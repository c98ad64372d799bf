// Stand-in for Jade's IWailaConfig: only what this project calls.
package snownee.jade.api.config;

public interface IWailaConfig {
    static IWailaConfig get() {
        return Holder.INSTANCE;
    }

    IConfigGeneral getGeneral();

    IConfigOverlay getOverlay();

    interface IConfigGeneral {
        float getReachDistance();
    }

    interface IConfigOverlay {
        float getOverlayPosX();

        float getOverlayPosY();

        float getAlpha();

        static int applyAlpha(int color, float alpha) {
            int a = (int) (((color >>> 24) & 0xFF) * alpha);
            return (color & 0x00FFFFFF) | (a << 24);
        }
    }

    /**
     * This stub returns fixed values (reach 0, overlay at 0.5 and 0, alpha 1) rather than Jade's
     * user config.
     */
    final class Holder {
        private static final IConfigGeneral GENERAL = () -> 0f;
        private static final IConfigOverlay OVERLAY = new IConfigOverlay() {
            public float getOverlayPosX() { return 0.5f; }
            public float getOverlayPosY() { return 0f; }
            public float getAlpha() { return 1f; }
        };
        static final IWailaConfig INSTANCE = new IWailaConfig() {
            public IConfigGeneral getGeneral() { return GENERAL; }
            public IConfigOverlay getOverlay() { return OVERLAY; }
        };
    }
}
