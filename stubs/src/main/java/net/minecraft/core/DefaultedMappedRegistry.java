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

    /** getTagOrEmpty: the holders of the values bound to the tag. */
    @Override
    public Iterable<Holder<T>> m_206058_(net.minecraft.tags.TagKey<T> tag) {
        java.util.List<Holder<T>> out = new java.util.ArrayList<>();
        for (T value : registry().tags().getTag(tag)) out.add(holder(value));
        return out;
    }

    /** getTag: empty when nothing is bound to the tag. */
    @Override
    public java.util.Optional<HolderSet.Named<T>> m_203431_(net.minecraft.tags.TagKey<T> tag) {
        java.util.List<Holder<T>> holders = (java.util.List<Holder<T>>) m_206058_(tag);
        // A tag that exists but holds no values also gives empty here, unlike the game, which
        // returns an empty set.
        return holders.isEmpty() ? java.util.Optional.empty() : java.util.Optional.of(new HolderSet.Named<>(tag, holders));
    }

    /** The value's own registry holder where it has one. */
    @SuppressWarnings("unchecked")
    private Holder<T> holder(T value) {
        if (value instanceof net.minecraft.world.item.Item item) return (Holder<T>) item.m_204114_();
        if (value instanceof net.minecraft.world.level.block.Block block) return (Holder<T>) block.m_204297_();
        if (value instanceof net.minecraft.world.entity.EntityType<?> type) return (Holder<T>) (Holder<?>) type.m_204041_();
        // Other types get a new holder with no tags, unlike the game's shared registry holder.
        return new Holder.Reference<>(value);
    }

    @Override
    public java.util.Iterator<T> iterator() {
        return registry().iterator();
    }
}
