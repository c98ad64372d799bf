// Stand-in for net.minecraft.client.resources.sounds.SoundInstance: only what this project calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    /** getLocation */
    ResourceLocation m_7904_();

    /** getSource */
    SoundSource m_8070_();

    /** getVolume */
    float m_7769_();

    /** getX */
    double m_7772_();

    /** getY */
    double m_7780_();

    /** getZ */
    double m_7778_();

    /** isRelative */
    boolean m_7796_();

    /** getAttenuation */
    Attenuation m_7438_();

    /** createUnseededRandom */
    static RandomSource m_235150_() {
        return RandomSource.m_216327_();
    }

    enum Attenuation {
        NONE, LINEAR
    }
}
