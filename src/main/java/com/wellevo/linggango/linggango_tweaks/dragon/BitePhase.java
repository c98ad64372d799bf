package com.wellevo.linggango.linggango_tweaks.dragon;

import com.wellevo.linggango.linggango_tweaks.parry.ParryServerHandler;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

// Grounded bite: winds up facing the target, lunges a short way at the snap and bites a point ahead of the dragon. A perfect
// parry stuns the dragon.
public class BitePhase extends MovePhase {

    private static final int CUE = 5;
    // Frames of the bite clip: the snap, and the end of the coil.
    private static final float AUTHORED_SNAP = 14f;
    /**
     * These frame values fit the clip's timing, and the animation mapping assumes the snap frame
     * comes after the coil frame.
     */
    private static final float COILED = 11f;
    // Clip frame a blink bite starts from, and the offset that flags a blink in the synced value.
    private static final float CROUCHED = 4f;
    /**
     * The feint must stay below 1000 or the unpacked value mixes it with the blink flag.
     */
    private static final int BLINKED = 1000;
    // Lunge ticks after the snap, and recovery ticks after that.
    private static final int LUNGE = 3;
    private static final int RECOVER = 22;
    private static final double SNAP_REACH = 7.5;
    private static final double SNAP_RADIUS = 4.0;

    @Nullable
    private UUID target;
    // Extra wind-up ticks added to the bite.
    private int feint;
    // Blink bites start their clip from a crouch.
    private boolean blink;

    public BitePhase(EnderDragon dragon) {
        super(dragon);
    }

    public EnderDragonPhase<BitePhase> m_7309_() {
        return DragonMoves.BITE;
    }

    @Override
    public void m_7083_() {
        super.m_7083_();
        target = null;
        // Only the server resets these; the client keeps the synced values.
        if (!f_31176_.m_9236_().f_46443_) {
            feint = 0;
            blink = false;
        }
    }

    public void setup(UUID target, int feintModifier) {
        setup(target, feintModifier, false);
    }

    public void setup(UUID target, int feintModifier, boolean blinking) {
        this.target = target;
        this.feint = feintModifier;
        this.blink = blinking;
        DragonNetwork.sync(f_31176_, DragonMoves.BITE, blinking ? feintModifier + BLINKED : feintModifier);
    }

    // Unpacks the synced feint and blink flag.
    @Override
    public void sync(int value) {
        // For example a value of 1004 unpacks to feint 4 and blink set; this assumes a
        // non-negative feint.
        this.feint = value % BLINKED;
        this.blink = value >= BLINKED;
    }

    private int snap() {
        return DragonConfig.i(DragonConfig.BITE_WINDUP) + feint;
    }

    @Override
    protected void serverTick() {
        if (!DragonMoves.grounded(f_31176_)) {
            finish();
            return;
        }
        int snap = snap();
        ServerPlayer player = player(target);
        if (tick == 1) {
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 4f, 1.1f);
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11957_, 5f, 0.5f);
        }
        // Tracking stops 3 ticks before the snap, so a player can still dodge the committed bite.
        if (tick < snap - 3 && player != null) {
            // Aims where the player will be by about the snap tick.
            DragonMoves.face(f_31176_, aim(player, snap - tick + 2), 7f);
        }
        // Warning cue shortly before the snap.
        if (tick == snap - CUE && f_31176_.m_9236_() instanceof ServerLevel level) {
            Vec3 mouth = DragonMoves.mouth(f_31176_);
            DragonMoves.sound(f_31176_, mouth, SoundEvents.f_11894_, 5f, 1.7f);
            DragonNetwork.charge(f_31176_, 0.9f, 6);
        }
        // Lunge a short way forward during the snap, unless that would leave the arena.
        if (tick >= snap && tick < snap + 3) {
            Vec3 ahead = DragonMoves.facing(f_31176_);
            double y = DragonMoves.stanceY(f_31176_.m_9236_(), f_31176_.m_20185_() + ahead.f_82479_ * 1.2, f_31176_.m_20189_() + ahead.f_82481_ * 1.2);
            if (DragonMoves.fromOrigin(f_31176_, f_31176_.m_20182_().m_82549_(ahead.m_82490_(1.2))) < DragonMoves.arenaRadius(f_31176_) - 3) {
                place(new Vec3(f_31176_.m_20185_() + ahead.f_82479_ * 1.2, y, f_31176_.m_20189_() + ahead.f_82481_ * 1.2));
            } else {
                stand();
            }
        } else {
            stand();
        }
        boolean stunned = false;
        // Hits resolve one tick after the snap, on the first lunge step.
        if (tick == snap + 1 && strike(player)) {
            stunned = true;
        }
        // A stun has already switched the phase, so finishing here would override it.
        if (!stunned && tick >= snap + 3 + RECOVER) {
            finish();
        }
    }

    private boolean strike(@Nullable ServerPlayer target) {
        Vec3 ahead = DragonMoves.facing(f_31176_);
        double floor = DragonMoves.floor(f_31176_.m_9236_(), f_31176_.m_20185_(), f_31176_.m_20189_());
        Vec3 point = new Vec3(f_31176_.m_20185_() + ahead.f_82479_ * SNAP_REACH, floor + 1.2, f_31176_.m_20189_() + ahead.f_82481_ * SNAP_REACH);
        DragonMoves.sound(f_31176_, point, SoundEvents.f_12357_, 5f, 0.6f);
        DragonMoves.sound(f_31176_, point, SoundEvents.f_12316_, 3f, 0.5f);
        if (f_31176_.m_9236_() instanceof ServerLevel level) {
            DragonNetwork.bite(level, point, f_31176_.m_146908_());
        }
        // A parry counts only if it succeeded on this exact game tick.
        long now = f_31176_.m_9236_().m_46467_();
        boolean stunned = false;
        boolean victimCaught = false;
        float damage = DragonConfig.f(DragonConfig.BITE_DAMAGE);
        DragonBrain brain = brain();
        for (ServerPlayer player : fighters()) {
            if (player.m_20182_().m_82520_(0, 0.9, 0).m_82554_(point) > SNAP_RADIUS) {
                continue;
            }
            boolean hurt = player.m_6469_(DragonMoves.source(f_31176_), damage);
            ParryServerHandler.PlayerParryData data = ParryServerHandler.playerDataMap.get(player.m_20148_());
            boolean parried = data != null && data.lastParrySuccessTick == now;
            // Only a tier 3 parry is perfect enough to stun.
            boolean perfect = parried && data.lastParryTier == 3;
            if (parried && brain != null) {
                brain.bitten(player, perfect);
            }
            // Unparried hits knock the player along the dragon's facing.
            if (hurt && !parried) {
                DragonMoves.launch(player, ahead.f_82479_, ahead.f_82481_, 0.6, 0.35);
            }
            if (perfect) {
                stunned = true;
            }
            // Only the targeted player decides whether the bite landed.
            if (player == target) {
                victimCaught = hurt && !parried;
            }
        }
        resolve(target, DragonBrain.Move.BITE, victimCaught);
        if (!stunned) {
            return false;
        }
        // A perfect parry stuns the dragon.
        DragonMoves.go(f_31176_, DragonMoves.STUN).setup(DragonConfig.i(DragonConfig.BITE_STUN));
        return true;
    }

    // Maps ticks onto the clip so its snap frame lands on the snap tick.
    @Override
    public void animate(float time, DragonAnim out) {
        float snap = snap();
        float clip;
        // After the snap the clip plays at one frame per tick.
        if (time >= snap) {
            clip = AUTHORED_SNAP + (time - snap);
        } else if (blink) {
            // A blink starts crouched at frame 4 and spreads the rest up to the snap evenly over
            // the wind-up.
            clip = CROUCHED + (AUTHORED_SNAP - CROUCHED) * time / snap;
        } else if (snap <= AUTHORED_SNAP) {
            // A short wind-up is compressed so frame 14 lands exactly on the snap tick.
            clip = time * AUTHORED_SNAP / snap;
        } else {
            // A long wind-up plays the coil at normal speed, then stretches the remaining frames;
            // for example with a snap of 20, tick 15.5 maps to frame 12.
            clip = time <= COILED ? time : COILED + (AUTHORED_SNAP - COILED) * (time - COILED) / (snap - COILED);
        }
        out.play("bite", clip);
    }

    @Override
    public float neckDrop(float time) {
        float snap = snap();
        float drawback = DragonPose.ease(DragonPose.ramp(time, 0, snap - 2));
        float crunch = DragonPose.ease(DragonPose.ramp(time, snap - 1, snap + 1));
        float settle = DragonPose.ramp(time, snap + LUNGE + 6, snap + LUNGE + RECOVER);
        return Mth.m_14179_(crunch, -0.8f * drawback, 1.2f) * (1 - settle);
    }

    @Override
    public void pose(float time, DragonPose out) {
        float snap = snap();
        float drawback = DragonPose.ease(DragonPose.ramp(time, 0, snap - 2));
        float crunch = DragonPose.ease(DragonPose.ramp(time, snap - 1, snap + 1));
        float settle = DragonPose.ramp(time, snap + LUNGE + 6, snap + LUNGE + RECOVER);
        float shiver = feint > 0 && time < snap - CUE ? 0.08f * Mth.m_14031_(time * 2.1f) : 0;
        float jawDrop = Mth.m_14179_(crunch, 0.75f * drawback + shiver, 0);
        if (time > snap + 2) {
            jawDrop = 0.15f * (1 - settle);
        }
        out.stand(1).unfold(0.35f * drawback * (1 - crunch), 0.3f, -0.2f, -0.3f);
        out.head(1 - settle, jawDrop, Mth.m_14179_(crunch, -0.5f * drawback, 0.45f));
    }
}
