// Stand-in for net.minecraft.client.gui.components.toasts.ToastComponent: only what this project calls.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

public class ToastComponent {
    private final List<Toast> queued = new ArrayList<>();

    public void m_94922_(Toast toast) {
        // The toast is only stored, while the real component also draws it.
        queued.add(toast);
    }
}
