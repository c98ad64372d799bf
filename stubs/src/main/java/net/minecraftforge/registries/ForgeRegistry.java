// Stand-in for Forge's ForgeRegistry: only what this project calls. A plain ordered id -> value store.
package net.minecraftforge.registries;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.tags.ITagManager;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private final ITagManager<V> tags = new ITagManager<>();

    ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    @Override
    public ResourceLocation getRegistryName() { return key.m_135782_(); }

    /** Adds an entry; an id or a value registered twice is an error. A block item goes in Item.BY_BLOCK, as in the game. */
    @Override
    public synchronized void register(ResourceLocation id, V value) {
        if (value == null) throw new IllegalArgumentException("Can't register a null value for " + id + " in " + getRegistryName());
        // Both duplicates throw IllegalStateException here; Forge throws IllegalArgumentException,
        // and only warns when the same value comes again under the same id.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in registry " + getRegistryName());
        if (byValue.containsKey(value)) throw new IllegalStateException("Value of " + id + " already registered as " + byValue.get(value) + " in " + getRegistryName());
        byId.put(id, value);
        byValue.put(value, id);
        if (value instanceof BlockItem item) Item.f_41373_.put(item.m_40614_(), item);
    }

    /** A plain path is taken in the namespace of the mod being loaded. */
    @Override
    public void register(String id, V value) {
        register(id.contains(":") ? new ResourceLocation(id) : new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), id), value);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    /**
     * An unknown id gives null here; Forge gives the registry's default, such as air for blocks.
     */
    @Override
    public synchronized V getValue(ResourceLocation id) { return byId.get(id); }

    @Override
    public synchronized ResourceLocation getKey(V value) { return byValue.get(value); }

    @Override
    public synchronized Set<ResourceLocation> getKeys() { return new LinkedHashSet<>(byId.keySet()); }

    @Override
    public synchronized Collection<V> getValues() { return new ArrayList<>(byId.values()); }

    @Override
    public synchronized Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        Set<Map.Entry<ResourceKey<V>, V>> out = new LinkedHashSet<>();
        byId.forEach((id, v) -> out.add(new AbstractMap.SimpleImmutableEntry<>(ResourceKey.m_135785_(key, id), v)));
        return out;
    }

    @Override
    public Iterator<V> iterator() { return getValues().iterator(); }

    /** The entry's id as a string. */
    @Override
    public Codec<V> getCodec() {
        return ResourceLocation.f_135803_.comapFlatMap(
                id -> {
                    V v = getValue(id);
                    return v != null ? DataResult.success(v) : DataResult.error(() -> "Unknown registry key in " + getRegistryName() + ": " + id);
                },
                this::getKey);
    }

    @Override
    public ITagManager<V> tags() { return tags; }
}
