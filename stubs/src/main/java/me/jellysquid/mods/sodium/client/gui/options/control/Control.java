// Stand-in for Embeddium's (Sodium's) Control: only what this project calls.
package me.jellysquid.mods.sodium.client.gui.options.control;

public interface Control<T> {
}
