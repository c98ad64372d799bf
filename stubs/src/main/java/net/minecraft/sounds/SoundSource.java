// Stand-in for net.minecraft.sounds.SoundSource: only what this project calls.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE;
    /** getName */
    public String m_12676_() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
