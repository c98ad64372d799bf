// Stand-in for net.minecraft.client.particle.Particle: only what this project calls.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    /** friction */
    protected float f_172258_ = 0.98F;
    /** setColor */
    public void m_107253_(float red, float green, float blue) {
        this.f_107227_ = red;
        this.f_107228_ = green;
        this.f_107229_ = blue;
    }
    protected final ClientLevel f_107208_;
    protected double f_107209_;
    protected double f_107210_;
    protected double f_107211_;
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    protected boolean f_107218_;
    protected boolean f_107220_;
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107227_ = 1.0F;
    protected float f_107228_ = 1.0F;
    protected float f_107229_ = 1.0F;
    protected float f_107230_ = 1.0F;
    protected final RandomSource f_107223_;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        this.f_107209_ = this.f_107212_ = x;
        this.f_107210_ = this.f_107213_ = y;
        this.f_107211_ = this.f_107214_ = z;
        this.f_107223_ = level.f_46441_;
    }

    /**
     * Only copies the position to the previous-position fields and ages the particle, while the
     * game's tick also applies gravity, moves by speed and applies friction.
     */
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
        }
    }

    public void m_107274_() {
        this.f_107220_ = true;
    }

    protected int m_6355_(float partialTick) {
        // Always 0 here, while the game reads the light level at the particle.
        return 0;
    }

    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks);

    public abstract ParticleRenderType m_7556_();

    /** Forge: whether the particle engine culls this particle to the view frustum. */
    public boolean shouldCull() {
        return true;
    }

    protected boolean f_107219_ = true;
    protected float f_107204_;
    protected float f_107231_;
    protected Particle(net.minecraft.client.multiplayer.ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
    }
    /** setSize */
    protected void m_107250_(float width, float height) {
    }
    /** setPos */
    public void m_107264_(double x, double y, double z) {
        // Sets no bounding box, unlike the game.
        this.f_107212_ = x;
        this.f_107213_ = y;
        this.f_107214_ = z;
    }
    /** isAlive */
    public boolean m_107276_() {
        return !this.f_107220_;
    }
    /** setParticleSpeed */
    public void m_172260_(double xd, double yd, double zd) {
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
    }
}
