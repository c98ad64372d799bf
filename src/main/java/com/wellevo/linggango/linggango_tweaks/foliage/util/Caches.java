/*
 * Every Lazy and LazyMap is created through lazy or lazyMap, since their constructors are private,
 * and each registers a reset action in one global list. Lazy holds a single value and LazyMap
 * holds one value per key; both compute on first read and again on the first read after a reset.
 */
package com.wellevo.linggango.linggango_tweaks.foliage.util;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jspecify.annotations.NonNull;

// Memoization registry; invalidateAll resets every registered cache.
public final class Caches {
    /**
     * Copy-on-write, so invalidateAll can iterate while other threads register new caches; entries
     * are never removed, so each cache stays registered for the life of the class.
     */
    private static final List<Runnable> INVALIDATORS = new CopyOnWriteArrayList<>();

    private Caches() {}

    public static void invalidateAll() {
        for (Runnable invalidator : INVALIDATORS) invalidator.run();
    }

    public static <T> @NonNull Lazy<T> lazy(@NonNull Supplier<T> factory) {
        Lazy<T> lazy = new Lazy<>(factory);
        INVALIDATORS.add(lazy::invalidate);
        return lazy;
    }

    public static <K, V> @NonNull LazyMap<K, V> lazyMap(@NonNull Function<K, V> factory) {
        LazyMap<K, V> map = new LazyMap<>(factory);
        INVALIDATORS.add(map::invalidate);
        return map;
    }

    // Double-checked locking so the factory runs once per invalidation.
    public static final class Lazy<T> {
        private final Supplier<T> factory;
        /**
         * Volatile so that a value stored inside the lock is seen by the unlocked fast path; null
         * means not yet computed.
         */
        private volatile T value;

        private Lazy(Supplier<T> factory) {
            this.factory = factory;
        }

        public @NonNull T get() {
            // Reads the volatile field once into a local so the check and the return see the same
            // value; a null factory result is not kept, so such a factory runs again on every get.
            T current = value;
            if (current != null) return current;
            synchronized (this) {
                if (value == null) value = factory.get();
                return value;
            }
        }

        void invalidate() {
            value = null;
        }
    }

    public static final class LazyMap<K, V> {
        private final Function<K, V> factory;

        private final ConcurrentHashMap<K, V> values = new ConcurrentHashMap<>();

        private LazyMap(Function<K, V> factory) {
            this.factory = factory;
        }

        public @NonNull V get(@NonNull K key) {
            V existing = values.get(key);
            // The plain get first skips computeIfAbsent's locking on hits; computeIfAbsent runs
            // the factory at most once per absent key and stores nothing if it returns null.
            return existing != null ? existing : values.computeIfAbsent(key, factory);
        }

        void invalidate() {
            values.clear();
        }
    }
}
