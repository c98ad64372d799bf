// Stand-in for net.minecraft.core.particles.ParticleTypes: only what this project calls.
package net.minecraft.core.particles;

public class ParticleTypes {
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
}
