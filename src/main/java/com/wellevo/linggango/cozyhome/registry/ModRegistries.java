/*
 * Collects named registry objects in caller-owned lists and registers them when Forge fires a
 * RegisterEvent. Eager values go in through queue and deferred suppliers through queueLazy, each
 * kind in its own list. A handler later passes each list, with its registry key, to registerAll or
 * registerAllLazy. Names become ids through CozyHome.id only at registration time.
 */
package com.wellevo.linggango.cozyhome.registry;

import com.wellevo.linggango.cozyhome.CozyHome;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.registries.RegisterEvent;

public final class ModRegistries {
    private ModRegistries() {}

    /**
     * Returns the same value it stores, so a caller can queue an object and assign it to a field
     * in one expression.
     */
    public static <T> T queue(final List<Entry<T>> entries, final String name, final T value) {
        entries.add(new Entry<>(name, value));
        return value;
    }

    public static <T> LazyEntry<T> queueLazy(final List<LazyEntry<T>> entries, final String name, final Supplier<? extends T> supplier) {
        final LazyEntry<T> entry = new LazyEntry<>(name, supplier);
        entries.add(entry);
        return entry;
    }

    public static <T> void registerAll(
        final RegisterEvent event,
        final ResourceKey<? extends Registry<T>> registryKey,
        final List<Entry<T>> entries
    ) {
        // The lambda reads the list when it runs, so any entry queued before this registry's event
        // fires is included.
        event.register(registryKey, helper -> {
            for (final Entry<T> entry : entries) {
                helper.register(CozyHome.id(entry.name()), entry.value());
            }
        });
    }

    public static <T> void registerAllLazy(
        final RegisterEvent event,
        final ResourceKey<? extends Registry<T>> registryKey,
        final List<LazyEntry<T>> entries
    ) {
        // Calling value() here is what builds each lazy object, so no supplier runs before its
        // registry's event.
        event.register(registryKey, helper -> {
            for (final LazyEntry<T> entry : entries) {
                helper.register(CozyHome.id(entry.name()), entry.value());
            }
        });
    }

    public record Entry<T>(String name, T value) {
    }

    public static final class LazyEntry<T> {
        private final String name;
        private final Supplier<? extends T> supplier;
        private T value;

        public LazyEntry(final String name, final Supplier<? extends T> supplier) {
            this.name = name;
            this.supplier = supplier;
        }

        public String name() {
            return name;
        }

        /**
         * Builds the value on the first call and reuses it after that. If the supplier returns
         * null, the next call asks it again.
         */
        public T value() {
            if (value == null) {
                value = supplier.get();
            }
            return value;
        }
    }
}
