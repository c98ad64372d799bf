// Stand-in for net.minecraft.world.effect.MobEffectInstance: only what this project calls.
package net.minecraft.world.effect;

/**
 * Immutable instance with fixed values, where the game's instance counts its duration down.
 */
public class MobEffectInstance {
    public boolean m_267577_() { return m_19557_() == -1; }
    private final MobEffect effect;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(MobEffect effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible,
            boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffect m_19544_() {
        return effect;
    }

    public int m_19557_() {
        return duration;
    }

    public int m_19564_() {
        return amplifier;
    }

    public boolean m_19571_() {
        return ambient;
    }

    public boolean m_19572_() {
        return visible;
    }

    public boolean m_19575_() {
        return showIcon;
    }

    /** getEffect, plain name */
    public MobEffect getEffect() {
        return m_19544_();
    }
    /** load: the effect named by "forge:id" with Amplifier, Duration, Ambient, ShowParticles and ShowIcon, or null */
    public static MobEffectInstance m_19560_(net.minecraft.nbt.CompoundTag tag) {
        if (!tag.m_128441_("forge:id")) return null;
        MobEffect effect = net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getValue(new net.minecraft.resources.ResourceLocation(tag.m_128461_("forge:id")));
        if (effect == null) return null;
        // Reads only forge:id, without the game's numeric Id fallback, and ignores ShowIcon and
        // HiddenEffect, so showIcon follows ShowParticles through the five-argument constructor.
        return new MobEffectInstance(effect, tag.m_128451_("Duration"), tag.m_128445_("Amplifier"), tag.m_128471_("Ambient"),
                !tag.m_128441_("ShowParticles") || tag.m_128471_("ShowParticles"));
    }
}
