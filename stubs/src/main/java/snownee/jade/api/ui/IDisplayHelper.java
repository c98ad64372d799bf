// Stand-in for Jade's IDisplayHelper: only what this project calls.
package snownee.jade.api.ui;

import net.minecraft.network.chat.Component;

public interface IDisplayHelper {
    static IDisplayHelper get() {
        return Holder.INSTANCE;
    }

    /**
     * Returns the component unchanged here; Jade removes its colour.
     */
    default Component stripColor(Component component) {
        return component;
    }

    final class Holder {
        static final IDisplayHelper INSTANCE = new IDisplayHelper() {};
    }
}
