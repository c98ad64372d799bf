// Stand-in for net.minecraft.client.resources.sounds.SimpleSoundInstance: only what this project calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random,
                               double x, double y, double z) {
        this(sound.m_11660_(), source, volume, pitch, random, false, 0, SoundInstance.Attenuation.LINEAR, x, y, z, false);
    }

    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch,
                               RandomSource random, boolean looping, int delay, SoundInstance.Attenuation attenuation,
                               double x, double y, double z, boolean relative) {
        super(location, source, random);
        this.f_119573_ = volume;
        this.f_119574_ = pitch;
        this.f_119578_ = looping;
        this.f_119579_ = delay;
        this.f_119580_ = attenuation;
        this.f_119575_ = x;
        this.f_119576_ = y;
        this.f_119577_ = z;
        this.f_119582_ = relative;
    }

    /** forUI(SoundEvent, pitch, volume) */
    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.m_11660_(), SoundSource.MASTER, volume, pitch, SoundInstance.m_235150_(),
                false, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
    }

    /** forUI(SoundEvent, pitch) */
    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) {
        return m_119755_(sound, pitch, 0.25F);
    }

    /** forUI(Holder, pitch) */
    public static SimpleSoundInstance m_263171_(Holder<SoundEvent> sound, float pitch) {
        return m_119752_(sound.m_203334_(), pitch);
    }
}
