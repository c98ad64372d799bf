// Stand-in for net.minecraft.core.DefaultedMappedRegistry: only what this project calls.
package net.minecraft.core;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryManager;

/**
 * Looks names up in the Forge registry of the same key; an unknown name gives the default value and an
 * unregistered value the default name.
 */
public class DefaultedMappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Supplier<T> defaultValue;

    public DefaultedMappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey, Supplier<T> defaultValue) {
        this.key = key;
        this.defaultKey = defaultKey;
        this.defaultValue = defaultValue;
    }

    private ForgeRegistry<T> registry() {
        return RegistryManager.ACTIVE.getRegistry(key);
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        ResourceLocation id = registry().getKey(value);
        return id != null ? id : defaultKey;
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        T value = id == null ? null : registry().getValue(id);
        return value != null ? value : defaultValue.get();
    }

    /** getId: the value's place in registration order, -1 when it is not registered */
    @Override
    public int m_7447_(T value) {
        return new java.util.ArrayList<>(registry().getValues()).indexOf(value);
    }

    @Override
    public java.util.Iterator<T> iterator() {
        return registry().iterator();
    }
}
