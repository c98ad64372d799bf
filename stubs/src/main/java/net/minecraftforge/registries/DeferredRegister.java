// Stand-in for Forge's DeferredRegister: only what this project calls. Entries are created when the mod
// bus fires RegisterEvent for this register's registry.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private static final List<DeferredRegister<?>> ALL = Collections.synchronizedList(new ArrayList<>());

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenRegisterEvent;
    private IEventBus bus;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    /** Every DeferredRegister attached to a bus, for the loader's report. */
    public static List<DeferredRegister<?>> attached() {
        synchronized (ALL) {
            return new ArrayList<>(ALL);
        }
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (seenRegisterEvent) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        ResourceLocation id = new ResourceLocation(modid, name);
        RegistryObject<I> ro = new RegistryObject<>(id, registryKey);
        for (RegistryObject<T> existing : entries.keySet()) {
            if (existing.getId().equals(id)) throw new IllegalArgumentException("Duplicate registration " + name);
        }
        entries.put((RegistryObject<T>) ro, sup);
        return ro;
    }

    /** Listens on the mod bus for RegisterEvent and creates the entries then. */
    public void register(IEventBus bus) {
        if (this.bus != null) throw new IllegalStateException("DeferredRegister for " + registryKey.m_135782_() + " registered to a bus twice");
        this.bus = bus;
        bus.addListener(net.minecraftforge.eventbus.api.EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
        // Forge's DeferredRegister keeps no global list of attached registers; this one exists
        // only so attached() can list them for the loader.
        ALL.add(this);
    }

    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) return;
        seenRegisterEvent = true;
        ForgeRegistry<T> registry = RegistryManager.ACTIVE.getRegistry(registryKey);
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            registry.register(e.getKey().getId(), e.getValue().get());
        }
    }

    public Collection<RegistryObject<T>> getEntries() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() { return registryKey; }

}
