// Stand-in for Forge's RegisterGuiOverlaysEvent: only what this project calls.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterGuiOverlaysEvent extends Event implements IModBusEvent {
    public RegisterGuiOverlaysEvent() {
    }

    private final java.util.List<ResourceLocation> ids = new java.util.ArrayList<>();

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        add(id);
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        add(id);
    }

    public void registerBelowAll(String id, IGuiOverlay overlay) {
        add(id);
    }

    /** The overlays registered, in order, each in the namespace of the mod that registered it. */
    public java.util.List<ResourceLocation> ids() {
        return ids;
    }

    /**
     * Appends in call order, while Forge places the overlay above another, above all or below all.
     */
    private void add(String id) {
        ResourceLocation full = new ResourceLocation(net.minecraftforge.fml.ModLoadingContext.get().getActiveNamespace(), id);
        ids.add(full);
        net.minecraftforge.fml.loading.LoadRecord.add("gui overlays", full.toString());
    }
}
