package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.AbstractDragonPhaseInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Base for the dragon's custom moves: counts ticks, drives the body directly and brakes it when a
 * move leaves it idle.
 */
public abstract class MovePhase extends AbstractDragonPhaseInstance {
    /** Furthest ahead, in ticks, that {@link #aim} predicts. */
    private static final double LEAD = 6;
    protected int tick;
    /** Whether {@code serverTick} drove the body; if not, the base brakes for it. */
    private boolean moved;

    protected MovePhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    public void m_7083_() {
        tick = 0;
    }

    @Override
    public void m_6991_() {
        tick++;
        clientTick();
    }

    @Override
    public void m_6989_() {
        tick++;
        moved = false;
        serverTick();
        // Brakes only while this phase is still current, since serverTick may have switched
        // phases, and only when the move has no target and didn't move the body.
        if (f_31176_.m_31157_().m_31415_() == this && m_5535_() == null && !moved) {
            brake();
        }
    }

    /** Slows the dragon down when the move didn't steer it this tick. */
    private void brake() {
        // Each idle tick keeps 80 percent of the speed, and the move step is skipped once it
        // becomes negligible.
        Vec3 motion = f_31176_.m_20184_().m_82490_(0.8);
        f_31176_.m_20256_(motion);
        if (motion.m_82556_() > 1.0E-4) {
            f_31176_.m_6478_(MoverType.SELF, motion);
        }
    }

    /** Sets the velocity and moves by it in the same tick. */
    protected void glide(Vec3 motion) {
        f_31176_.m_20256_(motion);
        f_31176_.m_6478_(MoverType.SELF, motion);
        moved = true;
    }

    /** Puts the dragon at an exact spot with no velocity. */
    protected void place(Vec3 at) {
        f_31176_.m_20256_(Vec3.f_82478_);
        f_31176_.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        moved = true;
    }

    /** Eases the body towards the standing height over its column, snapping when close. */
    protected void stand() {
        double y = DragonMoves.stanceY(f_31176_.m_9236_(), f_31176_.m_20185_(), f_31176_.m_20189_());
        double dy = y - f_31176_.m_20186_();
        // Closes 35 percent of the gap each tick and snaps once within 0.05.
        place(new Vec3(f_31176_.m_20185_(), f_31176_.m_20186_() + (Math.abs(dy) < 0.05 ? dy : dy * 0.35), f_31176_.m_20189_()));
    }

    @Nullable
    protected DragonBrain brain() {
        return DragonDirector.brain(f_31176_);
    }

    /** The brain's fighters, or none without a brain. */
    protected List<ServerPlayer> fighters() {
        DragonBrain brain = brain();
        return brain == null ? List.of() : brain.fighters();
    }

    /**
     * Looks a fighter up by UUID; null unless still alive, not in creative, not spectating (unless
     * {@code DragonBrain.hold}) and among the fighters.
     */
    @Nullable
    protected ServerPlayer player(@Nullable UUID id) {
        if (id == null || !(f_31176_.m_9236_() instanceof ServerLevel level)) {
            return null;
        }
        Player player = level.m_46003_(id);
        if (!(player instanceof ServerPlayer server) || !server.m_6084_()
                || server.m_5833_() && !DragonBrain.hold || server.m_7500_()) {
            return null;
        }
        return fighters().contains(server) ? server : null;
    }

    /** The brain's prediction of where the player will be, or where they are now without a brain. */
    protected Vec3 aim(ServerPlayer player, double ticks) {
        DragonBrain brain = brain();
        // Predictions are capped at LEAD ticks, whatever the caller asks for.
        return brain == null ? player.m_20182_() : brain.read(player).predict(Math.min(ticks, LEAD), brain);
    }

    /** Reports the outcome of a move against a player to the brain. */
    protected void resolve(@Nullable ServerPlayer player, DragonBrain.Move move, boolean hit) {
        DragonBrain brain = brain();
        if (brain != null && player != null) {
            brain.resolve(player, move, hit);
        }
    }

    protected void clientTick() {
    }

    /** The move's server-side logic, run once per tick. */
    protected abstract void serverTick();

    /** Ends the move and hands the dragon to the ground or circling phase. */
    protected void finish() {
        // Read before moveEnded so the handover reflects the stance at the end of the move.
        boolean ground = grounded();
        DragonDirector.moveEnded(f_31176_);
        f_31176_.m_31157_().m_31416_(ground ? DragonMoves.GROUND : DragonMoves.CIRCLE);
    }

    public boolean grounded() {
        return DragonMoves.grounded(f_31176_);
    }

    public boolean contact() {
        return false;
    }

    public boolean shove() {
        return false;
    }

    public void sync(int value) {
    }

    public float neckDrop(float time) {
        return 0;
    }

    public float time(float partialTick) {
        return tick + partialTick;
    }

    public void animate(float time, DragonAnim out) {
    }

    public boolean planted() {
        return false;
    }

    public boolean hovering() {
        return false;
    }

    public void pose(float time, DragonPose out) {
        if (grounded()) {
            out.stand(1).folded(1);
        }
    }

    @Nullable
    @Override
    public Vec3 m_5535_() {
        return null;
    }

    @Override
    public float m_7072_() {
        return 1.0F;
    }

    @Override
    public float m_7089_() {
        return 0.0F;
    }
}
