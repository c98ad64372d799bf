// Stand-in for Forge's RegisterClientTooltipComponentFactoriesEvent: only what this project calls (records
// the factories by component type).
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;
import net.minecraftforge.fml.loading.LoadRecord;

public class RegisterClientTooltipComponentFactoriesEvent extends Event implements IModBusEvent {
    private final Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>> factories = new LinkedHashMap<>();

    public RegisterClientTooltipComponentFactoriesEvent() {}

    @SuppressWarnings("unchecked")
    public <T extends TooltipComponent> void register(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
        if (factories.put(type, (Function<TooltipComponent, ClientTooltipComponent>) factory) != null) {
            throw new IllegalStateException("Duplicate tooltip component factory for " + type.getName());
        }
        LoadRecord.add("tooltip component factories", type.getName());
    }

}
