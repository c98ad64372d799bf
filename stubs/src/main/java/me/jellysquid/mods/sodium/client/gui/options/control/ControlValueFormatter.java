// Stand-in for Embeddium's (Sodium's) ControlValueFormatter: only what this project calls.
package me.jellysquid.mods.sodium.client.gui.options.control;

import net.minecraft.network.chat.Component;

public interface ControlValueFormatter {
    static ControlValueFormatter number() {
        return value -> Component.m_237113_(String.valueOf(value));
    }

    Component format(int value);
}
