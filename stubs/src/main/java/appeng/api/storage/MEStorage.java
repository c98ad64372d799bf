// Stand-in for AE2's MEStorage: only what this project calls.
package appeng.api.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

import net.minecraft.network.chat.Component;

public interface MEStorage {
    default long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        return 0;
    }

    default long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        return 0;
    }

    default void getAvailableStacks(KeyCounter out) {
    }

    Component getDescription();
}
