// Stand-in for net.minecraft.client.sounds.WeighedSoundEvents: only what this project calls.
package net.minecraft.client.sounds;

public class WeighedSoundEvents {
    /** getWeight */
    public int m_7789_() {
        return 0;
    }
}
