// Stand-in for net.minecraft.advancements.DisplayInfo: only what this project calls.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public class DisplayInfo {
    /** getTitle */
    public Component m_14977_() {
        // Always null here; Minecraft's returns the advancement's title.
        return null;
    }
}
