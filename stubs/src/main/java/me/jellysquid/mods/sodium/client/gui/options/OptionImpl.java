// Stand-in for Embeddium's (Sodium's) OptionImpl: only what this project calls.
package me.jellysquid.mods.sodium.client.gui.options;

import java.util.function.BiConsumer;
import java.util.function.Function;

import me.jellysquid.mods.sodium.client.gui.options.control.Control;
import me.jellysquid.mods.sodium.client.gui.options.storage.OptionStorage;

import net.minecraft.network.chat.Component;

public class OptionImpl<S, T> implements Option<T> {
    private final OptionStorage<S> storage;
    private final Component name;
    private final BiConsumer<S, T> setter;
    private final Function<S, T> getter;
    private T value;

    private OptionImpl(Builder<S, T> builder) {
        this.storage = builder.storage;
        this.name = builder.name;
        this.setter = builder.setter;
        this.getter = builder.getter;
        this.value = getter.apply(storage.getData());
    }

    public static <S, T> Builder<S, T> createBuilder(Class<T> type, OptionStorage<S> storage) {
        return new Builder<>(storage);
    }

    public Component getName() {
        return name;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public OptionStorage<?> getStorage() {
        return storage;
    }

    public void applyChanges() {
        setter.accept(storage.getData(), value);
    }

    public static class Builder<S, T> {
        private final OptionStorage<S> storage;
        private Component name;
        private BiConsumer<S, T> setter;
        private Function<S, T> getter;

        private Builder(OptionStorage<S> storage) {
            this.storage = storage;
        }

        public Builder<S, T> setName(Component name) {
            this.name = name;
            return this;
        }

        /**
         * Ignores the tooltip here; Sodium's builder stores it for the option screen.
         */
        public Builder<S, T> setTooltip(Component tooltip) {
            return this;
        }

        /**
         * Ignores the control factory here, so no control is built; Sodium's option builds and
         * keeps one.
         */
        public Builder<S, T> setControl(Function<OptionImpl<S, T>, Control<T>> control) {
            return this;
        }

        public Builder<S, T> setBinding(BiConsumer<S, T> setter, Function<S, T> getter) {
            this.setter = setter;
            this.getter = getter;
            return this;
        }

        public OptionImpl<S, T> build() {
            return new OptionImpl<>(this);
        }
    }
}
