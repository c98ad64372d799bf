// Stand-in for Embeddium's (Sodium's) OptionStorage: only what this project calls.
package me.jellysquid.mods.sodium.client.gui.options.storage;

public interface OptionStorage<T> {
    T getData();

    void save();
}
