// Stand-in for Forge's LazyOptional: only what this project calls.
package net.minecraftforge.common.util;

import java.util.Optional;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private NonNullSupplier<T> supplier;
    private T value;

    private LazyOptional(NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    private T getValue() {
        if (supplier == null) return null;
        // A null supplier result is retried on the next call here; Forge throws instead.
        if (value == null) value = supplier.get();
        return value;
    }

    public boolean isPresent() {
        return supplier != null;
    }

    public void ifPresent(NonNullConsumer<? super T> consumer) {
        T v = getValue();
        if (v != null) consumer.accept(v);
    }

    public T orElse(T other) {
        T v = getValue();
        return v != null ? v : other;
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(getValue());
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    public void invalidate() {
        // Forge also runs listeners registered for invalidation; this stub has none.
        supplier = null;
        value = null;
    }

    public <U> LazyOptional<U> map(NonNullFunction<? super T, ? extends U> mapper) {
        T v = getValue();
        if (v == null) return empty();
        U mapped = mapper.apply(v);
        return mapped == null ? empty() : LazyOptional.of(() -> mapped);
    }
}
