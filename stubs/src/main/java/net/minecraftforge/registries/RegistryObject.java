// Stand-in for Forge's RegistryObject: only what this project calls. Looks its value up in the registry
// once RegisterEvent has created it.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey, String modid) { return new RegistryObject<>(name, registryKey); }
    private final ResourceLocation id;
    private final ResourceKey<? extends Registry<?>> registryKey;

    RegistryObject(ResourceLocation id, ResourceKey<? extends Registry<?>> registryKey) {
        this.id = id;
        this.registryKey = registryKey;
    }

    /** The registered value; a NullPointerException before it is registered, as in Forge. */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // Looks the value up on every call, unlike Forge, which keeps a reference updated as
        // registries change.
        Object v = RegistryManager.ACTIVE.getRegistry((ResourceKey) registryKey).getValue(id);
        return (T) Objects.requireNonNull(v, () -> "Registry Object not present: " + id);
    }

    public boolean isPresent() {
        return RegistryManager.ACTIVE.getRegistry((ResourceKey) registryKey).containsKey(id);
    }

    public ResourceLocation getId() { return id; }

    @SuppressWarnings("unchecked")
    public ResourceKey<T> getKey() {
        return ResourceKey.m_135785_((ResourceKey) registryKey, id);
    }

    @Override
    public String toString() { return "RegistryObject{" + id + "}"; }
}
