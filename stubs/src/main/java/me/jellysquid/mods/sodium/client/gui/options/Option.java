// Stand-in for Embeddium's (Sodium's) Option: only what this project calls.
package me.jellysquid.mods.sodium.client.gui.options;

import me.jellysquid.mods.sodium.client.gui.options.storage.OptionStorage;

import net.minecraft.network.chat.Component;

public interface Option<T> {
    Component getName();

    T getValue();

    void setValue(T value);

    OptionStorage<?> getStorage();

    void applyChanges();
}
