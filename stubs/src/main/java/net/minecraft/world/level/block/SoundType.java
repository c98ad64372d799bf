// Stand-in for net.minecraft.world.level.block.SoundType: only what this project calls.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56736_ = new SoundType();
    public static final SoundType f_56742_ = new SoundType();
    public static final SoundType f_56745_ = new SoundType();

    public static final SoundType f_56762_ = new SoundType();

    public static final SoundType f_154677_ = new SoundType();

    public static final SoundType f_56746_ = new SoundType();

    public static final SoundType f_56725_ = new SoundType();

    /** SNOW */
    public static final SoundType f_56747_ = new SoundType();
    /** getVolume */
    public float m_56773_() {
        return 1.0F;
    }
    /** getPitch */
    public float m_56774_() {
        return 1.0F;
    }
    /** getPlaceSound */
    public net.minecraft.sounds.SoundEvent m_56777_() {
        return net.minecraft.sounds.SoundEvents.f_12275_;
    }
}
