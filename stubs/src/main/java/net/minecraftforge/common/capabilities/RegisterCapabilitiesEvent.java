// Stand-in for Forge's RegisterCapabilitiesEvent: only what this project calls (records the capability types).
package net.minecraftforge.common.capabilities;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;
import net.minecraftforge.fml.loading.LoadRecord;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    private final List<Class<?>> types = new ArrayList<>();

    public RegisterCapabilitiesEvent() {}

    public <T> void register(Class<T> type) {
        types.add(type);
        LoadRecord.add("capabilities", type.getName());
    }

}
