// Stand-in for Forge's RegisterClientReloadListenersEvent: only what this project calls (records the listeners).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;
import net.minecraftforge.fml.loading.LoadRecord;

public class RegisterClientReloadListenersEvent extends Event implements IModBusEvent {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public RegisterClientReloadListenersEvent() {}

    public void registerReloadListener(PreparableReloadListener reloadListener) {
        listeners.add(reloadListener);
        // Cuts lambda class names off after $$Lambda, while Forge adds the listener to the client
        // resource manager instead.
        LoadRecord.add("client reload listeners", reloadListener.getClass().getName().replaceAll("\\$\\$Lambda.*", "\\$\\$Lambda"));
    }

    public List<PreparableReloadListener> getListeners() { return listeners; }
}
