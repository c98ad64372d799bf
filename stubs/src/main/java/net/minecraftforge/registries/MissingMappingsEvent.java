// Stand-in for Forge's MissingMappingsEvent: only what this project calls. Holds the missing ids per
// registry; a mapping can be remapped to a present value.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class MissingMappingsEvent extends Event {
    private final Map<ResourceKey<?>, List<Mapping<?>>> missing;

    /** @param missing the missing mappings by registry key */
    public MissingMappingsEvent(Map<ResourceKey<?>, List<Mapping<?>>> missing) {
        this.missing = missing;
    }

    /** The missing mappings of that registry whose id is in the namespace. */
    @SuppressWarnings("unchecked")
    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        List<Mapping<T>> out = new ArrayList<>();
        for (Mapping<?> m : missing.getOrDefault(registryKey, List.of())) {
            if (m.getKey().m_135827_().equals(namespace)) out.add((Mapping<T>) m);
        }
        return out;
    }

    public static class Mapping<T> {
        private final ResourceLocation key;
        private T target;

        public Mapping(ResourceLocation key) {
            this.key = key;
        }

        public ResourceLocation getKey() { return key; }

        public void remap(T target) { this.target = target; }

        /** What it was remapped to, or null. */
        public T getTarget() { return target; }
    }
}
