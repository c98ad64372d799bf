// Stand-in for Jade's IThemeHelper: only what this project calls.
package snownee.jade.api.theme;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public interface IThemeHelper {
    static IThemeHelper get() {
        return Holder.INSTANCE;
    }

    default Component seconds(int ticks) {
        return Component.m_237113_(ticks / 20 + "s");
    }

    /**
     * Returns plain unstyled text here; Jade colours it with the theme's info colour.
     */
    default MutableComponent info(Object text) {
        return Component.m_237113_(text instanceof Component c ? c.getString() : String.valueOf(text));
    }

    default MutableComponent title(Object text) {
        return Component.m_237113_(text instanceof Component c ? c.getString() : String.valueOf(text));
    }

    default Theme theme() {
        return Holder.THEME;
    }

    final class Holder {
        static final Theme THEME = new Theme();
        static final IThemeHelper INSTANCE = new IThemeHelper() {};
    }
}
