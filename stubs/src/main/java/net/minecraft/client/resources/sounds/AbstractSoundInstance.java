// Stand-in for net.minecraft.client.resources.sounds.AbstractSoundInstance: only what this project calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    /** location */
    protected final ResourceLocation f_119571_;
    /** source */
    protected final SoundSource f_119572_;
    /** random */
    protected final RandomSource f_235065_;
    /** volume */
    protected float f_119573_ = 1.0F;
    /** pitch */
    protected float f_119574_ = 1.0F;
    /** x, y, z */
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    /** looping */
    protected boolean f_119578_;
    /** delay */
    protected int f_119579_;
    /** attenuation */
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    /** relative */
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this(sound.m_11660_(), source, random);
    }

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.f_119571_ = location;
        this.f_119572_ = source;
        this.f_235065_ = random;
    }

    @Override public ResourceLocation m_7904_() { return f_119571_; }
    @Override public SoundSource m_8070_() { return f_119572_; }
    /**
     * Returns the raw field; the game multiplies it by a volume sampled from the resolved sound.
     */
    @Override public float m_7769_() { return f_119573_; }
    @Override public double m_7772_() { return f_119575_; }
    @Override public double m_7780_() { return f_119576_; }
    @Override public double m_7778_() { return f_119577_; }
    @Override public boolean m_7796_() { return f_119582_; }
    @Override public SoundInstance.Attenuation m_7438_() { return f_119580_; }
    /** isLooping */
    public boolean m_7775_() { return f_119578_; }
}
