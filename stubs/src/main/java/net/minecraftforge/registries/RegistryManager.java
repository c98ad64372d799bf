// Stand-in for Forge's RegistryManager: only what this project and the loader stand-in call. Holds one
// registry per key, made on first use; the loader lists them.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryManager {
    public static final RegistryManager ACTIVE = new RegistryManager();
    private final Map<ResourceLocation, ForgeRegistry<?>> registries = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <V> ForgeRegistry<V> getRegistry(ResourceKey<? extends Registry<V>> key) {
        // An unknown key makes a new empty registry here; Forge returns null.
        return (ForgeRegistry<V>) registries.computeIfAbsent(key.m_135782_(),
                k -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key));
    }

    public synchronized List<ForgeRegistry<?>> getRegistries() {
        return new ArrayList<>(registries.values());
    }
}
