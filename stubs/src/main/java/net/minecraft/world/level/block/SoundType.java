// Stand-in for net.minecraft.world.level.block.SoundType: only what this project calls.
package net.minecraft.world.level.block;

public class SoundType {
    public SoundType() {
    }
    /**
     * Ignores every argument, so the volume, pitch and sounds passed in are lost; Minecraft's
     * SoundType stores them for its getters to return.
     */
    public SoundType(float volume, float pitch, net.minecraft.sounds.SoundEvent breakSound, net.minecraft.sounds.SoundEvent stepSound,
                     net.minecraft.sounds.SoundEvent placeSound, net.minecraft.sounds.SoundEvent hitSound, net.minecraft.sounds.SoundEvent fallSound) {
    }
    /**
     * Returns a fixed event whatever the instance was built with, so all instances report the same
     * sounds, unlike Minecraft, where each type has its own.
     */
    public net.minecraft.sounds.SoundEvent m_56776_() { return net.minecraft.sounds.SoundEvents.f_11688_; }
    /** getBreakSound */
    public net.minecraft.sounds.SoundEvent m_56775_() { return net.minecraft.sounds.SoundEvents.f_11688_; }
    public net.minecraft.sounds.SoundEvent m_56779_() { return net.minecraft.sounds.SoundEvents.f_11688_; }
    /**
     * Every constant here is an identical default instance, whereas Minecraft's carry their own
     * volume, pitch and sounds.
     */
    public static final SoundType f_154654_ = new SoundType();
    public static final SoundType f_154655_ = new SoundType();
    public static final SoundType f_154656_ = new SoundType();
    public static final SoundType f_154657_ = new SoundType();
    public static final SoundType f_154658_ = new SoundType();
    public static final SoundType f_154659_ = new SoundType();
    public static final SoundType f_154660_ = new SoundType();
    public static final SoundType f_154661_ = new SoundType();
    public static final SoundType f_154663_ = new SoundType();
    public static final SoundType f_154664_ = new SoundType();
    public static final SoundType f_154666_ = new SoundType();
    public static final SoundType f_154667_ = new SoundType();
    public static final SoundType f_154668_ = new SoundType();
    public static final SoundType f_154669_ = new SoundType();
    public static final SoundType f_154671_ = new SoundType();
    public static final SoundType f_154672_ = new SoundType();
    public static final SoundType f_154673_ = new SoundType();
    public static final SoundType f_154674_ = new SoundType();
    public static final SoundType f_154678_ = new SoundType();
    public static final SoundType f_154679_ = new SoundType();
    public static final SoundType f_154680_ = new SoundType();
    public static final SoundType f_154681_ = new SoundType();
    public static final SoundType f_222465_ = new SoundType();
    public static final SoundType f_222469_ = new SoundType();
    public static final SoundType f_222470_ = new SoundType();
    public static final SoundType f_222473_ = new SoundType();
    public static final SoundType f_243772_ = new SoundType();
    public static final SoundType f_244244_ = new SoundType();
    public static final SoundType f_271137_ = new SoundType();
    public static final SoundType f_271239_ = new SoundType();
    public static final SoundType f_271370_ = new SoundType();
    public static final SoundType f_271497_ = new SoundType();
    public static final SoundType f_56711_ = new SoundType();
    public static final SoundType f_56712_ = new SoundType();
    public static final SoundType f_56716_ = new SoundType();
    public static final SoundType f_56717_ = new SoundType();
    public static final SoundType f_56718_ = new SoundType();
    public static final SoundType f_56720_ = new SoundType();
    public static final SoundType f_56721_ = new SoundType();
    public static final SoundType f_56722_ = new SoundType();
    public static final SoundType f_56723_ = new SoundType();
    public static final SoundType f_56724_ = new SoundType();
    public static final SoundType f_56726_ = new SoundType();
    public static final SoundType f_56728_ = new SoundType();
    public static final SoundType f_56729_ = new SoundType();
    public static final SoundType f_56730_ = new SoundType();
    public static final SoundType f_56739_ = new SoundType();
    public static final SoundType f_56740_ = new SoundType();
    public static final SoundType f_56743_ = new SoundType();
    public static final SoundType f_56744_ = new SoundType();
    public static final SoundType f_56748_ = new SoundType();
    public static final SoundType f_56749_ = new SoundType();
    public static final SoundType f_56750_ = new SoundType();
    public static final SoundType f_56751_ = new SoundType();
    public static final SoundType f_56755_ = new SoundType();
    public static final SoundType f_56756_ = new SoundType();
    public static final SoundType f_56757_ = new SoundType();
    public static final SoundType f_56758_ = new SoundType();
    public static final SoundType f_56761_ = new SoundType();
    public static final SoundType f_56763_ = new SoundType();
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
        // Fixed at 1.0, where Minecraft returns the volume given to the constructor.
        return 1.0F;
    }
    /** getPitch */
    public float m_56774_() {
        // Fixed at 1.0, where Minecraft returns the constructed pitch.
        return 1.0F;
    }
    /** getPlaceSound */
    public net.minecraft.sounds.SoundEvent m_56777_() {
        return net.minecraft.sounds.SoundEvents.f_12275_;
    }
}
