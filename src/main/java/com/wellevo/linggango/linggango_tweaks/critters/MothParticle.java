/*
 * Moves a moth each tick around the centre of its spawn block and draws it as two mirrored wing
 * quads. The tick rebuilds the motion vector (f_107215_, f_107216_, f_107217_), clamps its length
 * and jitters it, and the render step reads the same vector to turn both wings along the heading.
 */
package com.wellevo.linggango.linggango_tweaks.critters;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A moth that flutters around the block it spawned in: pulled towards the block's centre
 * when it strays further than a block away, pushed off when closer than half a block, and
 * drawn as two flapping wings turned along its heading.
 */
@OnlyIn(Dist.CLIENT)
final class MothParticle extends CritterParticle {
    /**
     * In practice PULL sets only the direction: 3 blocks off gives 1.5E-4, which the clamp below
     * raises to MIN_SPEED.
     */
    private static final double PULL = 5.0E-5D;
    private static final double MAX_SPEED = 0.1D;
    private static final double MIN_SPEED = 0.05D;

    /**
     * Centre of the spawn block, fixed at construction; x = -2.3 floors to -3, giving -2.5.
     */
    private final double lampX;
    private final double lampY;
    private final double lampZ;

    /**
     * Scratch objects, each overwritten before it is read in a frame, so no state carries from one
     * frame to the next.
     */
    private final Quaternionf left = new Quaternionf();
    private final Quaternionf right = new Quaternionf();
    private final Quaternionf heading = new Quaternionf();
    private final Vector3f leftAt = new Vector3f();
    private final Vector3f rightAt = new Vector3f();
    private final Vector3f probe = new Vector3f();

    MothParticle(final ClientLevel level, final double x, final double y, final double z, final TextureAtlasSprite sprite) {
        super(level, x, y, z, sprite);
        this.f_107663_ = 0.1F;
        this.f_107225_ = 500;
        this.lampX = Mth.m_14107_(x) + 0.5D;
        this.lampY = Mth.m_14107_(y) + 0.5D;
        this.lampZ = Mth.m_14107_(z) + 0.5D;
        this.f_107215_ = 0.5D;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        if (!this.m_107276_()) return;

        // A current position equal to the previous one (the pair the render step blends between)
        // means the moth has stopped, so it is removed.
        if (this.f_107212_ == this.f_107209_ && this.f_107213_ == this.f_107210_ && this.f_107214_ == this.f_107211_) {
            this.m_107274_();
            return;
        }

        double dx = this.lampX - this.f_107212_;
        double dy = this.lampY - this.f_107213_;
        double dz = this.lampZ - this.f_107214_;
        final double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (distance > 1.0D) {
            this.f_107215_ = dx * PULL;
            this.f_107216_ = dy * PULL;
            this.f_107217_ = dz * PULL;
        } else if (distance < 0.5D) {
            this.f_107215_ = -dx * PULL;
            this.f_107216_ = -dy * PULL;
            this.f_107217_ = -dz * PULL;
        }

        double speed = Math.sqrt(this.f_107215_ * this.f_107215_ + this.f_107216_ * this.f_107216_ + this.f_107217_ * this.f_107217_);
        // A zero vector has no direction to rescale and would divide by zero, so a MIN_SPEED step
        // along +x replaces it.
        if (speed < 1.0E-9D) {
            this.f_107215_ = MIN_SPEED;
            speed = MIN_SPEED;
        }

        if (speed > MAX_SPEED) {
            this.f_107215_ = this.f_107215_ / speed * MAX_SPEED;
            this.f_107216_ = this.f_107216_ / speed * MAX_SPEED;
            this.f_107217_ = this.f_107217_ / speed * MAX_SPEED;
        } else if (speed < MIN_SPEED) {
            this.f_107215_ = this.f_107215_ / speed * MIN_SPEED;
            this.f_107216_ = this.f_107216_ / speed * MIN_SPEED;
            this.f_107217_ = this.f_107217_ / speed * MIN_SPEED;
        }

        // A separate factor per axis changes the heading as well as the length after the clamp, so
        // the flight wanders.
        this.f_107215_ *= this.f_107223_.m_188501_() + 0.5D;
        this.f_107216_ *= this.f_107223_.m_188501_() + 0.5D;
        this.f_107217_ *= this.f_107223_.m_188501_() + 0.5D;
    }

    @Override
    public void m_5744_(final VertexConsumer vertexConsumer, final Camera camera, final float partialTick) {
        final Vec3 camPos = camera.m_90583_();
        final float x = (float) (Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - camPos.f_82479_);
        final float y = (float) (Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - camPos.f_82480_);
        final float z = (float) (Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - camPos.f_82481_);

        final float age = Mth.m_14179_(partialTick, this.f_107224_ - 1, this.f_107224_);
        // Wing angle swings around a quarter-turn as the flap oscillates.
        final float flap = Mth.m_14031_(age * 1.5F) * 0.7F;
        // At flap 0 furl is -π/2, and at flap 0.7 about -0.47 rad. Opposite x axes make the two
        // wings mirror each other.
        final float furl = flap * 1.5707964F - 1.5707964F;
        this.left.rotationAxis(furl, 1.0F, 0.0F, 0.0F);
        this.right.rotationAxis(furl, -1.0F, 0.0F, 0.0F);

        final float fx = (float) this.f_107215_;
        final float fy = (float) this.f_107216_;
        final float fz = (float) this.f_107217_;
        final float speed = Mth.m_14116_(fx * fx + fy * fy + fz * fz);
        // Angle between the motion and +Y. The clamp keeps acos in range against rounding, and
        // near-zero motion gives 0.
        final float pitch = speed > 1.0E-6F ? (float) Math.acos(Mth.m_14036_(fy / speed, -1.0F, 1.0F)) : 0.0F;
        final float spin = Mth.m_14116_(fz * fz + fx * fx);
        // (-fz, 0, fx) is horizontal and perpendicular to the horizontal part of the motion, so
        // tilting about it by pitch aligns the model with the motion. Purely vertical motion has
        // no such axis, so it falls back to x.
        if (spin > 1.0E-6F) this.heading.rotationAxis(-pitch, (-fz / spin), 0.0F, fx / spin);
        else this.heading.rotationAxis(-pitch, 1.0F, 0.0F, 0.0F);
        this.left.mul(this.heading);
        this.right.mul(this.heading);

        // Both wing centres lie on the heading-rotated local z axis, one on each side, drawn
        // inward by curveZ and shifted vertically by curveY as flap changes.
        final float curveY = -this.f_107663_ * flap;
        final float curveZ = this.f_107663_ * Mth.m_14154_(flap);
        this.leftAt.set(0.0F, curveY, this.f_107663_ - curveZ).rotate(this.heading).add(x, y, z);
        this.rightAt.set(0.0F, curveY, curveZ - this.f_107663_).rotate(this.heading).add(x, y, z);
        // Runs after the centres are fixed, so a flip turns each quad without moving it.
        this.faceCamera(this.left, this.leftAt);
        this.faceCamera(this.right, this.rightAt);

        this.quad(vertexConsumer, this.left, this.leftAt.x, this.leftAt.y, this.leftAt.z, partialTick);
        this.quad(vertexConsumer, this.right, this.rightAt.x, this.rightAt.y, this.rightAt.z, partialTick);
    }

    /** Keeps the wing facing the camera whichever way she is pointed. */
    private void faceCamera(final Quaternionf wing, final Vector3f at) {
        // at is camera-relative, so a positive dot means local +z points away from the camera, and
        // the half-turn about Y flips it back.
        this.probe.set(0.0F, 0.0F, 1.0F).rotate(wing).normalize();
        if (this.probe.dot(at) > 0.0F) wing.rotateY(3.1415927F);
    }
}
