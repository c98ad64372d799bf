package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The star call. The dragon climbs to a perch high above the arena centre, then calls a star down on
 * its target and hangs there facing them while the summon plays out.
 */
public class StarPhase extends MovePhase {

    /** Lengths of the summon clip's intro and loop, in ticks. */
    public static final int SUMMON_INTRO = 20, SUMMON_LOOP = 40;

    private static final double HEIGHT = 30;
    private static final int CLIMB = 80;
    /**
     * The phase ends SUMMON_INTRO + CALL = 44 ticks after the call.
     */
    private static final int CALL = 24; // Hold after the summon intro before the move ends.

    @Nullable private UUID target;
    @Nullable private Vec3 perch;
    /**
     * Set to 1 on the call tick, so a nonzero value also means the call has been made.
     */
    private int called;      // 0 while climbing, then counts ticks since the call
    private int calledAt = -1;

    public StarPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    public EnderDragonPhase<StarPhase> m_7309_() {
        return DragonMoves.STAR;
    }

    @Override
    public void m_7083_() {
        super.m_7083_();
        this.target = null;
        this.perch = null;
        this.called = 0;
        this.calledAt = -1;
    }

    /** Marks the tick the call started, for the summon animation. */
    @Override
    public void sync(int flag) {
        // The flag is ignored; any sync marks the call.
        calledAt = tick;
    }

    @Override
    public void animate(float time, DragonAnim out) {
        if (calledAt >= 0) out.play("summon", DragonAnim.loop(
                time - calledAt, SUMMON_INTRO, SUMMON_LOOP));
    }

    public void setup(UUID player) {
        this.target = player;
    }

    @Override
    protected void serverTick() {
        if (!(f_31176_.m_9236_() instanceof ServerLevel level)) return;

        if (perch == null) perch = DragonMoves.center(f_31176_).m_82520_(0, HEIGHT, 0);

        ServerPlayer prey = player(target);
        if (called == 0) {
            if (prey == null) { finish(); return; }
            // Close enough to the perch, or climbing for too long: make the call.
            if (f_31176_.m_20182_().m_82554_(perch) < 10 || tick > CLIMB) {
                called = 1;
                DragonNetwork.sync(f_31176_, DragonMoves.STAR, 1);
                DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 20f, 0.4f);
                DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_12563_, 10f, 0.5f);
                // The star is aimed at the prey's UUID as it stands at the call. Losing the prey
                // afterwards does not end the phase; the dragon simply stops turning.
                DragonHazards.star(f_31176_, prey.m_20148_());
                DragonNetwork.charge(f_31176_, 3f, 28);
            }
            return;
        }

        called++;
        if (prey != null) DragonMoves.face(f_31176_, prey.m_20182_(), 6f);

        if (called >= SUMMON_INTRO + CALL) finish();
    }

    @Override
    @Nullable
    public Vec3 m_5535_() {
        // Flies to the perch until the call, then is released.
        return called == 0 ? perch : null;
    }

    @Override
    public float m_7072_() {
        return 1.6f;
    }

    @Override
    public float m_7089_() {
        return 0.6f;
    }

    @Override
    public void pose(float time, DragonPose out) {
        // Wings and head lift once it has climbed well above the arena centre.
        double height = f_31176_.m_20186_() - DragonMoves.center(f_31176_).f_82480_;
        // Lift fades in between 20 and 27 blocks above centre, which is below the 30-block perch
        // so it is full there.
        float climb = DragonPose.ramp((float) height, 20f, 27f);
        out.wings(climb, 0.9f, 0.4f, -0.7f);
        out.head(climb, 0.95f, -0.8f);
    }
}
