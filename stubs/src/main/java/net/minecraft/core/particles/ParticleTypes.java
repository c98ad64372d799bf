// Stand-in for net.minecraft.core.particles.ParticleTypes: only what this project calls.
package net.minecraft.core.particles;

/**
 * None of these types is entered in a registry, and every one passes false for overrideLimiter. In
 * Minecraft each is registered under its id, and a few, such as the explosion emitter, pass true
 * so that they are drawn even when the particle limit is reached.
 */
public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123745_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123747_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123750_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123755_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123756_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123759_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123765_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123766_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123771_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123789_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123790_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123796_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123797_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123808_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123809_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123810_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123813_ = new SimpleParticleType(false);
    public static final ParticleType<BlockParticleOption> f_123814_ = new ParticleType<>(false);
    public static final SimpleParticleType f_123815_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_175823_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_175827_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_175830_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_175833_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_175834_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_235898_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_276452_ = new SimpleParticleType(false);
    public static final ParticleType<ItemParticleOption> f_123752_ = new ParticleType<>(false);
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>(false);
    public static final SimpleParticleType f_123769_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123801_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123802_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_175825_ = new SimpleParticleType(false);

    public static final SimpleParticleType f_123746_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123795_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123798_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123804_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_175821_ = new SimpleParticleType(false);

    /** SMOKE */
    public static final SimpleParticleType f_123762_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123760_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123777_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123778_ = new SimpleParticleType(false);
    /** SOUL, plain name */
    public static final SimpleParticleType SOUL = f_123746_;
}
