// Stand-in for Embeddium's (Sodium's) TickBoxControl: only what this project calls.
package me.jellysquid.mods.sodium.client.gui.options.control;

import me.jellysquid.mods.sodium.client.gui.options.Option;

public class TickBoxControl implements Control<Boolean> {
    public TickBoxControl(Option<Boolean> option) {
    }
}
