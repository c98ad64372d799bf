// Stand-in for Embeddium's (Sodium's) SliderControl: only what this project calls.
package me.jellysquid.mods.sodium.client.gui.options.control;

import me.jellysquid.mods.sodium.client.gui.options.Option;

public class SliderControl implements Control<Integer> {
    public SliderControl(Option<Integer> option, int min, int max, int interval, ControlValueFormatter mode) {
    }
}
