package com.wellevo.linggango.linggango_tweaks.client.firstperson;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Smooths the hand-off from a first-person combat clip back to Punchy's arms: the main arm's last
 * captured swing pose blends into Punchy's measured arm, or, with no recent capture, the hand
 * rises in from below.
 */
public final class PunchyHandoff {

    private static final float BLEND_TICKS = 7f;
    private static final float OVERSHOOT = 1.2f;
    private static final float RAISE_TICKS = 7f;
    private static final float RAISE_DROP = 0.6f;
    /** Pushes the hand out of view while its arm is being measured. */
    private static final float OFFSCREEN = 1000f;
    /**
     * A capture is still used if it happened within this many frames before the clip ended.
     */
    private static final int CAPTURE_FRAMES = 3;

    private static final int IDLE = 0;
    private static final int MEASURE = 1;
    private static final int BLEND = 2;
    private static final int RAISE = 3;

    private static final PoseStack SCRATCH = new PoseStack();
    private static final Matrix4f SWING = new Matrix4f();
    private static final Matrix4f FROM = new Matrix4f();
    private static final Matrix4f ROOT = new Matrix4f();
    private static final Matrix4f ARM = new Matrix4f();
    private static final Matrix4f WORK = new Matrix4f();
    private static final Matrix4f TARGET = new Matrix4f();
    private static final Matrix4f CORRECTION = new Matrix4f();
    private static final Matrix3f NORMAL = new Matrix3f();
    private static final Vector3f TA = new Vector3f();
    private static final Vector3f TB = new Vector3f();
    private static final Vector3f SA = new Vector3f();
    private static final Vector3f SB = new Vector3f();
    private static final Quaternionf QA = new Quaternionf();
    private static final Quaternionf QB = new Quaternionf();

    private static long frame;
    /**
     * Long.MIN_VALUE keeps the freshness test failing until the first capture.
     */
    private static long capturedAt = Long.MIN_VALUE;
    // projection scale when the swing was captured
    private static float swingM00;
    private static float swingM11;
    // projection scale the blend starts from
    private static float fromM00;
    private static float fromM11;
    private static boolean yielding;
    private static int stage = IDLE;
    private static float startedAt;
    private static boolean armMeasured;

    private PunchyHandoff() {}

    /** Records the main arm's matrix from a first-person body draw of the local player, as the
     * blend's start pose. */
    public static void captureSwing(LivingEntity entity, EntityModel<?> model, PoseStack pose) {
        final Minecraft mc = Minecraft.m_91087_();
        // Only the local player's humanoid model is captured, and only when Punchy is present.
        if (entity != mc.f_91074_ || !PunchyBridge.present() || !(model instanceof HumanoidModel<?> humanoid)) {
            return;
        }
        if (!FirstPersonBody.drawing() && !FirstPersonMode.isFirstPersonPass()) return;
        final Matrix4f projection = RenderSystem.getProjectionMatrix();
        // Only perspective projections are captured; an orthographic one (m33 != 0) would misfire the blend.
        if (projection.m33() != 0f) return;
        final HumanoidArm hand = entity.m_5737_();
        final ModelPart arm = hand == HumanoidArm.LEFT ? humanoid.f_102812_ : humanoid.f_102811_;
        partMatrix(pose.m_85850_().m_252922_(), arm, SWING);
        // The captured projection scale lets the blend make up for a projection that changes
        // between the swing and Punchy's draw.
        swingM00 = projection.m00();
        swingM11 = projection.m11();
        capturedAt = frame;
    }

    /** Runs once per frame; true while a combat clip owns the view and Punchy must stay hidden. */
    public static boolean hidePunchy(LocalPlayer player, float partial) {
        // frame must advance every call, since capture freshness is measured against it.
        frame += 1;
        if (PunchyBridge.combatClipWantsView(player)) {
            // a combat clip owns the view; no correction while it plays
            yielding = true;
            stage = IDLE;
            return true;
        }
        if (yielding) {
            yielding = false;
            // The stage clock uses ticks plus partial, so the durations below are in game ticks.
            startedAt = player.f_19797_ + partial;
            // A recent swing capture goes through MEASURE first; otherwise the hand simply rises
            // in.
            if (capturedAt >= frame - CAPTURE_FRAMES) {
                FROM.set(SWING);
                fromM00 = swingM00;
                fromM11 = swingM11;
                armMeasured = false;
                stage = MEASURE;
            } else {
                stage = RAISE;
            }
        }
        return false;
    }

    /** Applies the current hand-off stage to the pose before Punchy draws, and records the
     * resulting root. */
    public static void applyCorrection(LocalPlayer player, float partial, PoseStack pose) {
        final float now = player.f_19797_ + partial;
        // MEASURE ends once the arm has been measured, or after more than one tick without a
        // measurement.
        if (stage == MEASURE && armMeasured) {
            // the arm is measured; blend from the captured swing
            stage = BLEND;
            startedAt = now;
        } else if (stage == MEASURE && now - startedAt > 1f) {
            // no measurement within a tick: fall back to the raise
            stage = RAISE;
        }
        switch (stage) {
            // While measuring, the hand is drawn pushed far along z so the player does not see the
            // uncorrected arm.
            case MEASURE -> pose.m_252880_(0f, 0f, OFFSCREEN);
            case BLEND -> blend(pose, (now - startedAt) / BLEND_TICKS);
            case RAISE -> raise(pose, (now - startedAt) / RAISE_TICKS);
            default -> {}
        }
        // ROOT is recorded after the correction is applied, so measurePunchyArm gets the arm
        // relative to this pose.
        ROOT.set(pose.m_85850_().m_252922_());
    }

    /** Measures the main arm's matrix relative to the recorded root. */
    public static void measurePunchyArm(LocalPlayer player, HumanoidArm arm, ModelPart armPart, PoseStack pose) {
        if ((stage != MEASURE && stage != BLEND) || player == null || arm != player.m_5737_()) return;
        partMatrix(pose.m_85850_().m_252922_(), armPart, WORK);
        // ARM = ROOT⁻¹ × arm matrix, the arm's transform relative to the root.
        ROOT.invert(ARM).mul(WORK);
        armMeasured = true;
    }

    private static void blend(PoseStack pose, float t) {
        // Outside [0,1) the blend is finished, or the clock went backward, so the stage returns to
        // IDLE.
        if (t >= 1f || t < 0f) {
            stage = IDLE;
            return;
        }
        final Matrix4f hand = RenderSystem.getProjectionMatrix();
        final float p = easeOutBack(t);
        // Example: if fromM00 is 1.2 and the current m00 is 1.0, kx starts at 1.2 and eases to 1
        // as p reaches 1.
        final float kx = fromM00 / hand.m00(); // scale from the captured projection to the current one
        final float ky = fromM11 / hand.m11();
        // target is the captured pose eased into the measured arm, with the projection scale eased out
        final Matrix4f root = pose.m_85850_().m_252922_();
        root.mul(ARM, TARGET);
        interpolate(FROM, TARGET, p, TARGET);
        TARGET.scaleLocal(kx + (1f - kx) * p, ky + (1f - ky) * p, 1f);
        // CORRECTION = root⁻¹ × TARGET × ARM⁻¹, so root×CORRECTION×ARM lands on TARGET.
        root.invert(CORRECTION).mul(TARGET).mul(ARM.invert(WORK));
        root.mul(CORRECTION);
        // keep the normals in step with the correction
        pose.m_85850_().m_252943_().mul(CORRECTION.normal(NORMAL));
    }

    private static void raise(PoseStack pose, float t) {
        if (t >= 1f || t < 0f) {
            stage = IDLE;
            return;
        }
        // cubic ease up from below
        final float inv = 1f - t;
        // Example: at t = 0.5 the offset is -0.6 × 0.125 = -0.075.
        pose.m_252880_(0f, -RAISE_DROP * inv * inv * inv, 0f);
    }

    private static float easeOutBack(float t) {
        final float u = t - 1f;
        // Runs from 0 at t=0 to 1 at t=1 and overshoots past 1 in between; t=0 gives 1 - 2.2 + 1.2
        // = 0.
        return 1f + (OVERSHOOT + 1f) * u * u * u + OVERSHOOT * u * u;
    }

    private static void interpolate(Matrix4fc start, Matrix4fc end, float eased, Matrix4f out) {
        start.getTranslation(TA);
        // The rotation is normalized so slerp gets unit quaternions even when the matrix carries
        // scale.
        start.getUnnormalizedRotation(QA).normalize();
        start.getScale(SA);
        end.getTranslation(TB);
        end.getUnnormalizedRotation(QB).normalize();
        end.getScale(SB);
        TA.lerp(TB, eased);
        QA.slerp(QB, eased);
        SA.lerp(SB, eased);
        out.translationRotateScale(TA, QA, SA);
    }

    private static void partMatrix(Matrix4fc pose, ModelPart part, Matrix4f out) {
        // SCRATCH is shared, so it is reset to identity before every use.
        SCRATCH.m_85850_().m_252922_().identity();
        SCRATCH.m_85850_().m_252943_().identity();
        part.m_104299_(SCRATCH);
        pose.mul(SCRATCH.m_85850_().m_252922_(), out);
    }
}
