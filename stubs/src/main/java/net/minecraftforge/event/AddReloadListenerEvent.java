// Stand-in for net.minecraftforge.event.AddReloadListenerEvent: only what this project calls.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class AddReloadListenerEvent extends Event {
    /**
     * A new instance here, where Forge passes in the reloading server's resources.
     */
    private net.minecraft.server.ReloadableServerResources serverResources = new net.minecraft.server.ReloadableServerResources();
    public net.minecraft.server.ReloadableServerResources getServerResources() {
        return serverResources;
    }
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void addListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    public List<PreparableReloadListener> getListeners() {
        return List.copyOf(listeners);
    }
}
