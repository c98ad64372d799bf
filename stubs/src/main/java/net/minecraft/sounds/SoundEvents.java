// Stand-in for net.minecraft.sounds.SoundEvents: only what this project calls.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent f_11688_ = SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "f_11688_"));
    public static final SoundEvent f_11724_ = SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "f_11724_"));
    public static final SoundEvent f_11725_ = SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "f_11725_"));
    public static final SoundEvent f_11991_ = SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "f_11991_"));
    public static final SoundEvent f_12344_ = SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "f_12344_"));
    public static final SoundEvent f_12642_ = SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "f_12642_"));
    public static final SoundEvent f_276624_ = SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "f_276624_"));

    public static final SoundEvent f_11736_ = SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "f_11736_"));
    public static final SoundEvent f_11783_ = SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "f_11783_"));
    public static final SoundEvent f_11862_ = SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "f_11862_"));
    public static final SoundEvent f_11868_ = SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "f_11868_"));
    public static final SoundEvent f_12275_ = SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "f_12275_"));
    /** RAID_HORN */
    public static final net.minecraft.core.Holder.Reference<SoundEvent> f_12355_ = new net.minecraft.core.Holder.Reference<>(SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "event.raid.horn")));
    public static final SoundEvent f_11911_ = SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "f_11911_"));
    public static final SoundEvent GENERIC_DRINK = f_11911_;

    public static final SoundEvent f_11887_ = SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "f_11887_"));

    public static final SoundEvent f_12507_ = SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "f_12507_"));

    public static final SoundEvent f_11678_ = SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "f_11678_"));

    public static final SoundEvent f_11713_ = SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "f_11713_"));

    public static final SoundEvent f_12509_ = SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "f_12509_"));

    public static final SoundEvent f_11677_ = SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "f_11677_"));
}
