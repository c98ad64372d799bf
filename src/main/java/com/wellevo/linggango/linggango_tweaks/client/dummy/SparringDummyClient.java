/*
 * Plays Better Combat's one-handed punch on the sparring dummy, keeping one animation State per
 * dummy in its clientState field. swing creates that State on first use and restarts the punch,
 * tick advances the animation stack once per game tick, and pose copies the animated head, torso
 * and arm transforms onto the model during its setup. upperBody then applies the animation's
 * "body" transform to the PoseStack at render time. Every entry point returns without effect when
 * there is no State; swing also does nothing if Better Combat is absent or the punch is not
 * registered.
 */
package com.wellevo.linggango.linggango_tweaks.client.dummy;

import com.wellevo.linggango.linggango_tweaks.dummy.SparringDummy;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.api.layered.modifier.AdjustmentModifier;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

import java.util.List;
import java.util.Optional;

import net.bettercombat.BetterCombat;
import net.bettercombat.client.animation.AnimationRegistry;
import net.bettercombat.client.animation.AttackAnimationSubStack;
import net.bettercombat.client.animation.CustomAnimationPlayer;
import net.bettercombat.client.animation.modifier.TransmissionSpeedModifier;
import net.minecraft.util.Mth;
import net.minecraftforge.fml.ModList;

/**
 * Client-side playback of Better Combat's punch animation on the dummy's mob rig.
 */
public final class SparringDummyClient {
    /**
     * Key looked up in Better Combat's AnimationRegistry; a missing entry makes swing a no-op.
     */
    private static final String PUNCH = "bettercombat:one_handed_punch";
    /**
     * Fraction of the stretched swing length after which the first gear change happens.
     */
    private static final float UPSWING = 0.5f;
    /**
     * Windup in ticks used when the dummy reports zero or fewer swing ticks.
     */
    private static final int DEFAULT_WINDUP = 8;
    /**
     * Vertical shift that upperBody pairs with a (-1, -1, 1) scale to leave the model's flipped
     * frame and then return to it.
     */
    private static final double MODEL_OFFSET = 1.501;

    private SparringDummyClient() {
    }

    /**
     * Per-dummy animation state: the stack owns the layers, the applier samples them for posing,
     * and the attack sub-stack supplies the speed, mirror and base modifiers.
     */
    private static final class State {
        final AnimationStack stack = new AnimationStack();
        final AnimationApplier applier = new AnimationApplier(stack);
        final AttackAnimationSubStack attack = new AttackAnimationSubStack(new AdjustmentModifier(part -> Optional.empty()));

        State() {
            // The attack sub-stack's base becomes the only layer, at priority 2000.
            stack.addAnimLayer(2000, attack.base);
        }

        /**
         * Worked example: windup 8, multiplier 0.5 and endTick 16 give length 8 / 0.25 = 32 and
         * speed 0.5, so playback starts at 1.0, drops to 0.25 at tick 16 and settles at 0.5 at
         * tick 32; with multiplier 1 every phase runs at speed.
         */
        void play(KeyframeAnimation animation, int windup) {
            KeyframeAnimation.AnimationBuilder copy = animation.mutableCopy();
            // The whole torso follows the animation; head pitch is left to the model's own look.
            copy.torso.fullyEnablePart(true);
            copy.head.pitch.setEnabled(false);

            // Better Combat's transmission: the swing is stretched by the upswing multiplier, starts
            // at the upswing speed, shifts to the downswing speed at half the length, then to the
            // base speed at its end.
            float multiplier = Mth.m_14036_(BetterCombat.config.getUpswingMultiplier(), 0.2f, 1f);
            // A zero or negative windup falls back to DEFAULT_WINDUP.
            float swing = windup > 0 ? windup : DEFAULT_WINDUP;
            float length = swing / (UPSWING * multiplier);
            float speed = animation.endTick / length;
            // rampDown is 0 for multipliers up to 0.5 and 1 at 1.0, so the downswing speed ranges
            // from half the base speed up to the full base speed.
            double rampDown = Math.max(multiplier - 0.5, 0.0) / 0.5;
            float downPhase    = (float) (speed * Mth.m_14139_(rampDown, 0.5, 1.0));
            attack.speed.set(speed / multiplier, List.of(
                    new TransmissionSpeedModifier.Gear(length * UPSWING, downPhase),
                    new TransmissionSpeedModifier.Gear(length, speed)));
            // Mirroring is switched off so the animation plays as authored.
            attack.mirror.setEnabled(false);
            // Replacing the base animation restarts the punch on every swing, fading in over
            // copy.beginTick ticks with an in-out sine curve.
            attack.base.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(copy.beginTick, Ease.INOUTSINE), new CustomAnimationPlayer(copy.build(), 0));
        }
    }

    /**
     * Called to start a punch; any non-State value in clientState is replaced, and an existing
     * State is reused.
     */
    public static void swing(SparringDummy dummy) {
        if (!ModList.get().isLoaded("bettercombat")) return;
        KeyframeAnimation animation = AnimationRegistry.animations.get(PUNCH);
        if (animation == null) return;
        if (!(dummy.clientState instanceof State)) dummy.clientState = new State();
        ((State) dummy.clientState).play(animation, dummy.swingTicks());
    }

    /**
     * Advances the animation only after a swing has created the State.
     */
    public static void tick(SparringDummy dummy) {
        if (dummy.clientState instanceof State state) state.stack.tick();
    }

    /**
     * Runs after the model has set its own pose, so the animation is applied on top of it; the
     * legs and hat are left untouched.
     */
    static void pose(SparringDummy dummy, SparringDummyModel model, float partialTick) {
        if (!(dummy.clientState instanceof State state)) return;
        // The tick delta is set before the activity check so that sampling interpolates to the
        // current frame.
        state.applier.setTickDelta(partialTick);
        if (!state.applier.isActive()) return;
        state.applier.updatePart("head", model.f_102808_);
        state.applier.updatePart("torso", model.f_102810_);
        state.applier.updatePart("leftArm", model.f_102812_);
        state.applier.updatePart("rightArm", model.f_102811_);
    }

    /** Applies the animation's "body" transform to the upper body, pivoting 0.7 above the model origin. */
    static void upperBody(SparringDummy dummy, PoseStack pose) {
        if (!(dummy.clientState instanceof State state) || !state.applier.isActive()) return;
        Vec3f pos = state.applier.get3DTransform("body", TransformType.POSITION, Vec3f.ZERO);
        Vec3f rot = state.applier.get3DTransform("body", TransformType.ROTATION, Vec3f.ZERO);

        // Enters the flipped frame so that the translation and rotations below act along the
        // animation's axes.
        pose.m_85837_(0, MODEL_OFFSET, 0);
        pose.m_85841_(-1, -1, 1);

        pose.m_85837_(pos.getX(), pos.getY() + 0.7, pos.getZ());
        // Rotations are applied in Z, Y, X order about the raised pivot.
        pose.m_252781_(Axis.f_252403_.m_252961_(rot.getZ()));
        pose.m_252781_(Axis.f_252436_.m_252961_(rot.getY()));
        pose.m_252781_(Axis.f_252529_.m_252961_(rot.getX()));

        // Drops back from the pivot so the rotation does not also shift the parts.
        pose.m_85837_(0, -0.7, 0);

        // Undoes the flip and the offset, leaving the remaining parts in the model's own frame.
        pose.m_85841_(-1, -1, 1);
        pose.m_85837_(0, -MODEL_OFFSET, 0);
    }
}
