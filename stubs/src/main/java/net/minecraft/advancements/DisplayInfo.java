// Stand-in for net.minecraft.advancements.DisplayInfo: only what this project calls.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public class DisplayInfo {
    private final Component title;

    public DisplayInfo(Component title) {
        this.title = title;
    }

    /** getTitle */
    public Component m_14977_() {
        return title;
    }
}
