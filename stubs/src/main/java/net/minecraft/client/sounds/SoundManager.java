// Stand-in for net.minecraft.client.sounds.SoundManager: only what this project calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    /** Sounds handed to play/playDelayed, in order (the stand-in plays nothing). */
    public final List<SoundInstance> played = new ArrayList<>();

    /** play */
    public void m_120367_(SoundInstance sound) {
        played.add(sound);
    }

    /** playDelayed */
    public void m_120369_(SoundInstance sound, int delay) {
        played.add(sound);
    }

    /** stop(SoundInstance) */
    public void m_120399_(SoundInstance sound) {
        played.remove(sound);
    }

    /** isActive */
    public boolean m_120403_(SoundInstance sound) {
        // True until stop; Minecraft's turns false once the sound ends.
        return played.contains(sound);
    }

    /** getSoundEvent (the stand-in loads no sounds.json) */
    public WeighedSoundEvents m_120384_(ResourceLocation id) {
        return null;
    }
}
