/*
 * Base for critter particles that sets the starting sprite and stamps seenAt with the level's
 * m_46467_ value at creation and after every base update. alive(now) joins m_107276_ with that
 * stamp, so a particle that stops being updated goes stale after STALE_TICKS. quad() draws the
 * current sprite as a rotated square whose corners are built in one reused vector.
 */
package com.wellevo.linggango.linggango_tweaks.critters;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@OnlyIn(Dist.CLIENT)
abstract class CritterParticle extends TextureSheetParticle {

    /**
     * The gap allowed includes this value: seenAt 100 is still alive at 120 but not at 121.
     */
    private static final long STALE_TICKS = 20L;

    private final Vector3f corner = new Vector3f();
    /**
     * Volatile, so alive() on any thread reads the latest stamp.
     */
    private volatile long seenAt;

    CritterParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.m_108337_(sprite);
        this.f_107219_ = false;
        this.seenAt = level.m_46467_();
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        this.seenAt = this.f_107208_.m_46467_();
    }

    boolean alive(long now) {
        return this.m_107276_() && now - this.seenAt <= STALE_TICKS;
    }

    double x() {
        return this.f_107212_;
    }

    double y() {
        return this.f_107213_;
    }

    double z() {
        return this.f_107214_;
    }

    /**
     * Changes the caller's quaternion by a half turn about Y before use. Corners go (-1,-1),
     * (-1,1), (1,1), (1,-1), and each takes the u bound opposite to its x sign.
     */
    void quad(VertexConsumer consumer, Quaternionf rotation, float x, float y, float z, float partialTick) {
        rotation.rotateY((float) Math.PI);

        float size = this.m_5902_(partialTick);
        float u0 = this.m_5970_();
        float u1 = this.m_5952_();
        float v0 = this.m_5951_();
        float v1 = this.m_5950_();
        int light = this.m_6355_(partialTick);

        corner(consumer, rotation, -1f, -1f, size, x, y, z)
                .m_7421_(u1, v1)
                .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_)
                .m_85969_(light)
                .m_5752_();

        corner(consumer, rotation, -1f, 1f, size, x, y, z)
                .m_7421_(u1, v0)
                .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_)
                .m_85969_(light)
                .m_5752_();

        corner(consumer, rotation, 1f, 1f, size, x, y, z)
                .m_7421_(u0, v0)
                .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_)
                .m_85969_(light)
                .m_5752_();

        corner(consumer, rotation, 1f, -1f, size, x, y, z)
                .m_7421_(u0, v1)
                .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_)
                .m_85969_(light)
                .m_5752_();
    }

    /**
     * Rotates before scaling by size, then offsets by x, y, z; every call overwrites the shared
     * vector.
     */
    private VertexConsumer corner(VertexConsumer consumer, Quaternionf rotation,
                                  float cx, float cy, float size,
                                  float x, float y, float z) {
        this.corner.set(cx, cy, 0f)
                .rotate(rotation)
                .mul(size)
                .add(x, y, z);
        return consumer.m_5483_(this.corner.x, this.corner.y, this.corner.z);
    }
}
