package com.wellevo.linggango.linggango_tweaks.dragon;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;

/**
 * Stunned: the dragon stands dazed for a set number of ticks, head and wings drooping, then recovers.
 */
public class StunPhase extends MovePhase {

    private static final int DROP = 6;
    private int length = 60;
    private boolean slumped;

    public StunPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    public EnderDragonPhase<StunPhase> m_7309_() {
        return DragonMoves.STUN;
    }

    public void setup(int duration) {
        setup(duration, false);
    }

    /** Starts a stun of at least 12 ticks; a slumped stun skips the drop animation. */
    public void setup(int duration, boolean slumped) {
        // Durations below 12 are raised to 12, leaving room for the 8-tick drop and 14-tick rise
        // animations to make sense.
        this.length = Math.max(12, duration);
        this.slumped = slumped;
        // A negative length tells the client the stun is slumped.
        DragonNetwork.sync(f_31176_, DragonMoves.STUN, slumped ? -length : length);
    }

    @Override
    public void sync(int flag) {
        this.length = Math.abs(flag);
        this.slumped = flag < 0;
    }

    @Override
    protected void serverTick() {
        stand();
        if (tick == 1) {
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_12362_, 6f, 0.5f);
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11668_, 4f, 0.5f);
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11895_, 6f, 0.6f);
            // The daze effect lasts 8 ticks less than the stun, but never less than 10 ticks.
            DragonNetwork.daze(f_31176_, Math.max(10, length - 8));
        }
        if (tick >= length) finish();
    }

    @Override
    public void animate(float time, DragonAnim out) {
        // Drop into the stun (skipped when slumped), loop while dazed, then rise for the last 14 ticks.
        float drop = slumped ? 0f : 8f;
        // With lengths near the 12-tick minimum, the rise branch wins after the drop, and the loop
        // may never play.
        if (time < drop) out.play("stun_drop", time);
        else if (time > length - 14f) out.play("stun_up", time - (length - 14f));
        else out.play("stun_loop", time - drop);
    }

    @Override
    public float neckDrop(float time) {
        // Lower the neck with the drop, hold, and raise it again near the end.
        return 2f * DragonPose.ease(DragonPose.ramp(time, 0, DROP)) * (1f - DragonPose.ease(DragonPose.ramp(time, length - 10f, length)));
    }

    @Override
    public void pose(float time, DragonPose out) {
        // Unlike neckDrop, the recovery ramp here is not eased, so the body rises linearly over
        // the last 10 ticks.
        float ground = DragonPose.ease(DragonPose.ramp(time, 0, DROP)) * (1f - DragonPose.ramp(time, length - 10f, length));
        // A slight sway, so the head does not sit frozen.
        float breath = 0.04f * Mth.m_14031_(time * 0.3f);

        out.stand(1f).unfold(ground, -0.45f, -0.35f, 0.55f);
        out.head(ground, 0.45f + breath, 0.4f);
    }
}
