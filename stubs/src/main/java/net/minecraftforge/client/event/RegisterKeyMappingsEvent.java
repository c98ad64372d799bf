// Stand-in for Forge's RegisterKeyMappingsEvent: only what this project calls (records the key mappings).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;
import net.minecraftforge.fml.loading.LoadRecord;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public RegisterKeyMappingsEvent() {}

    public void register(KeyMapping key) {
        mappings.add(key);
        LoadRecord.add("key mappings", nameOf(key));
    }

    public List<KeyMapping> getMappings() { return mappings; }

    /** The mapping's name (KeyMapping.getName) where the stand-in has it. */
    private static String nameOf(KeyMapping key) {
        try {
            return String.valueOf(KeyMapping.class.getMethod("m_90860_").invoke(key));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(key);
        }
    }
}
