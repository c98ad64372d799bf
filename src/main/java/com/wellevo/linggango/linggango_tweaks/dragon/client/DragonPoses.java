package com.wellevo.linggango.linggango_tweaks.dragon.client;

import com.wellevo.linggango.linggango_tweaks.dragon.DragonGait;
import com.wellevo.linggango.linggango_tweaks.dragon.DragonMoves;
import com.wellevo.linggango.linggango_tweaks.dragon.DragonPose;
import com.wellevo.linggango.linggango_tweaks.dragon.MovePhase;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

import org.jetbrains.annotations.Nullable;

/**
 * Blends the active {@link MovePhase}'s authored pose onto the dragon model's head, legs and wings.
 *
 * While the gait is on the ground the legs are also solved with two-bone IK so the feet walk on the
 * floor under the dragon, fading out as the body rises away from it.
 */
public final class DragonPoses {
    /**
     * One shared pose, reset on every lookup; its contents last only until the next call.
     */
    private static final DragonPose POSE = new DragonPose();
    /** Depth of the sole below the ankle, front and rear legs (16ths). */
    private static final float FRONT_SOLE = 4.0f;
    private static final float REAR_SOLE = 6.0f;

    private DragonPoses() {}

    @Nullable
    private static DragonPose pose(EnderDragon dragon, float partialTick) {
        if (dragon.m_31157_().m_31415_() instanceof MovePhase move) {
            move.pose(move.time(partialTick), POSE.reset());
            return POSE;
        }
        return null;
    }

    /** Blends the move's jaw angle in and adds its head pitch. */
    public static void head(EnderDragon dragon, float partialTick, ModelPart head, ModelPart jaw) {
        DragonPose pose = pose(dragon, partialTick);
        if (pose == null || pose.head <= 0) {
            return;
        }
        // Blend with pose.head as weight: 0 keeps the model's jaw, 1 gives the move's.
        jaw.f_104203_ = Mth.m_14179_(pose.head, jaw.f_104203_, pose.jaw);
        head.f_104203_ += pose.head * pose.pitch;
    }

    /** @param side which side's legs these are, passed on to the gait phase. */
    public static void legs(EnderDragon dragon, float partialTick, int side, ModelPart front, ModelPart frontTip, ModelPart frontFoot, ModelPart rear, ModelPart rearTip, ModelPart rearFoot) {
        DragonPose pose = pose(dragon, partialTick);
        if (pose == null || pose.legs <= 0) {
            return;
        }
        front.f_104203_ = Mth.m_14179_(pose.legs, front.f_104203_, pose.front);
        frontTip.f_104203_ = Mth.m_14179_(pose.legs, frontTip.f_104203_, pose.frontTip);
        frontFoot.f_104203_ = Mth.m_14179_(pose.legs, frontFoot.f_104203_, pose.frontFoot);
        rear.f_104203_ = Mth.m_14179_(pose.legs, rear.f_104203_, pose.rear);
        rearTip.f_104203_ = Mth.m_14179_(pose.legs, rearTip.f_104203_, pose.rearTip);
        rearFoot.f_104203_ = Mth.m_14179_(pose.legs, rearFoot.f_104203_, pose.rearFoot);

        // Plant the legs while the gait is grounded, fading out as the soles rise off the floor.
        float sole = sole(dragon, partialTick);
        float plant = pose.legs * DragonGait.ground(dragon, partialTick)
                * (1.0f - DragonPose.ramp(sole - 60.0f, 8.0f, 24.0f));
        if (plant <= 0) {
            return;
        }

        float stride = DragonGait.stride(dragon, partialTick);
        float length = DragonGait.length(dragon, partialTick);
        plant(front, frontTip, frontFoot, FRONT_SOLE, true, sole, DragonGait.phase(dragon, partialTick, true, side), stride, length, plant);
        plant(rear, rearTip, rearFoot, REAR_SOLE, false, sole, DragonGait.phase(dragon, partialTick, false, side), stride, length, plant);
    }

    /** Height of the dragon's soles above the floor, in 16ths of a block. */
    private static float sole(EnderDragon dragon, float partialTick) {
        float flap = Mth.m_14179_(partialTick, dragon.f_31081_, dragon.f_31082_);
        float bob = (float) (Math.sin(flap * 6.2831855f - 1.0f) + 1.0);
        bob = (bob * bob + bob * 2.0f) * 0.05f;
        double y = Mth.m_14139_(partialTick, dragon.f_19791_, dragon.m_20186_());
        int floor = DragonMoves.floor(dragon.m_9236_(), dragon.m_20185_(), dragon.m_20189_());
        // 3.501 matches the render offset used by the foot planter; the wing bob and the gait bob
        // are subtracted so the height follows the rendered body.
        return (float) ((y + 3.501 - bob - DragonGait.bob(dragon, partialTick) - floor) * 16.0);
    }

    /** Two-bone IK in the leg's pitch plane: aims the ankle at the gait's foot position (the stance
     *  slides back along the stride, the swing arcs forward) on the floor, blended in by {@code plant}.
     *  {@code elbow} picks the knee branch. */
    private static void plant(ModelPart hip, ModelPart knee, ModelPart foot, float soleDepth, boolean elbow, float sole, float phase, float stride, float length, float plant) {
        float a1 = hip.f_104203_;
        float a12 = a1 + knee.f_104203_;
        // The ankle's current forward offset in the leg's pose.
        float ankleZ = hip.f_104202_ + knee.f_104201_ * Mth.m_14031_(a1) + knee.f_104202_ * Mth.m_14089_(a1)
                + foot.f_104201_ * Mth.m_14031_(a12) + foot.f_104202_ * Mth.m_14089_(a12);

        float lift = 0.0f;
        float toe = 0.0f;
        float offset;
        // The stance covers 65% of the cycle and the swing the remaining 35%; offsets run from
        // -length/2 to +length/2 during stance and back during swing.
        if (phase < 0.65f) {
            // Stance: the foot slides back along the stride.
            offset = -length * 0.5f + length * phase / 0.65f;
        } else {
            // Swing: lift the foot and ease it forward to the next footfall.
            float u = (phase - 0.65f) / (1.0f - 0.65f);
            float arc = Mth.m_14031_(u * (float) Math.PI);
            offset = length * 0.5f - length * DragonPose.ease(u);
            lift = 9.0f * arc;
            toe = 0.35f * arc;
        }
        // A stride of zero removes both the slide and the lift, leaving the foot under its posed
        // position.
        offset *= stride;
        lift *= stride;
        toe *= stride;

        float ty = sole - soleDepth - lift - hip.f_104201_;
        float tz = ankleZ + offset - hip.f_104202_;

        float l1 = Mth.m_14116_(knee.f_104201_ * knee.f_104201_ + knee.f_104202_ * knee.f_104202_);
        float l2 = Mth.m_14116_(foot.f_104201_ * foot.f_104201_ + foot.f_104202_ * foot.f_104202_);
        // Reach is clamped below full length so acos stays defined, and to at least 1 so the
        // division by reach cannot blow up.
        float reach = Math.max(1.0f, Math.min(Mth.m_14116_(ty * ty + tz * tz), (l1 + l2) * 0.999f));
        float base = (float) Mth.m_14136_(tz, ty);
        float bend = (float) Math.acos(Mth.m_14036_((l1 * l1 + reach * reach - l2 * l2) / (2.0f * l1 * reach), -1.0f, 1.0f));
        float upper = elbow ? base + bend : base - bend;

        // Knee position on the chosen branch; the lower segment then aims at the target.
        float ky = l1 * Mth.m_14089_(upper);
        float kz = l1 * Mth.m_14031_(upper);
        float lower = (float) Mth.m_14136_(tz - kz, ty - ky);

        // Angles are taken relative to each bone's rest direction; the knee gets the difference,
        // and the foot cancels the total so the sole stays level apart from the toe tilt.
        float s1 = upper - (float) Mth.m_14136_(knee.f_104202_, knee.f_104201_);
        float s12 = lower - (float) Mth.m_14136_(foot.f_104202_, foot.f_104201_);
        hip.f_104203_ = Mth.m_14179_(plant, hip.f_104203_, s1);
        knee.f_104203_ = Mth.m_14179_(plant, knee.f_104203_, s12 - s1);
        foot.f_104203_ = Mth.m_14179_(plant, foot.f_104203_, -s12 - toe);
    }

    /** Blends the move's wing pose onto the left wing and mirrors it onto the right. */
    public static void wings(EnderDragon dragon, float partialTick, ModelPart leftWing, ModelPart leftTip, ModelPart rightWing, ModelPart rightTip) {
        DragonPose pose = pose(dragon, partialTick);
        // Tip yaw is reset every frame, so a finished pose doesn't leave it behind.
        leftTip.f_104204_ = 0.0f;
        rightTip.f_104204_ = 0.0f;
        if (pose == null || pose.wing <= 0) {
            return;
        }
        leftTip.f_104204_ = pose.wing * pose.tipYaw;
        rightTip.f_104204_ = -leftTip.f_104204_;
        leftWing.f_104205_ = Mth.m_14179_(pose.wing, leftWing.f_104205_, -pose.lift);
        leftWing.f_104204_ = Mth.m_14179_(pose.wing, leftWing.f_104204_, pose.sweep);
        leftTip.f_104205_ = Mth.m_14179_(pose.wing, leftTip.f_104205_, pose.tip);
        // The right wing mirrors the left after the left is blended, so both come from the same
        // result.
        rightWing.f_104203_ = leftWing.f_104203_;
        rightWing.f_104204_ = -leftWing.f_104204_;
        rightWing.f_104205_ = -leftWing.f_104205_;
        rightTip.f_104205_ = -leftTip.f_104205_;
    }
}
