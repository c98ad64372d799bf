/*
 * Moves a spider particle across block faces each tick and draws her as one quad laid flat on the
 * face she clings to. direction records which face that is. Each tick, ray clips ahead and toward
 * that face decide whether to switch it at a wall or an edge. The roll angle f_107231_ steers her
 * within the face, and the two roll helpers reset it on every switch. The render step picks a base
 * rotation from direction and adds the roll blended from f_107204_.
 */
package com.wellevo.linggango.linggango_tweaks.critters;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Quaternionf;

/**
 * A little crawler that walks the faces of blocks: she climbs onto a wall she walks into,
 * tips over an edge she walks off, and disappears when she gets stuck, enters a fluid,
 * loses her footing or is far from the camera. Her walk alternates between two sprites.
 */
@OnlyIn(Dist.CLIENT)
final class SpiderParticle extends CritterParticle {
    /**
     * Angles in radians: π, π/2, 3π/2 and 2π.
     */
    private static final float PI = 3.1415927F;
    private static final float HALF = 1.5707964F;
    private static final float THREE_HALVES = 4.712389F;
    private static final float TAU = 6.2831855F;
    /**
     * Compared squared, against 1024, so no square root is needed.
     */
    private static final double DESPAWN_DISTANCE = 32.0D;

    /**
     * The block cell she was last in; a change of cell triggers the fluid check and a new turning
     * sense.
     */
    private final BlockPos.MutableBlockPos block = new BlockPos.MutableBlockPos();
    private final Quaternionf rotation = new Quaternionf();
    /**
     * Half of f_107663_, used both as the roll change per tick and as the length of each step.
     */
    private final float speed;

    /**
     * Sign of the per-tick roll change, so she circles one way until it is rerolled.
     */
    private boolean clockwise;
    /**
     * Points toward the surface she clings to: each tick a short clip along it must hit, or she is
     * treated as having walked off.
     */
    private Direction direction;
    private double oldX;
    private double oldY;
    private double oldZ;

    SpiderParticle(final ClientLevel level, final double x, final double y, final double z, final Direction surface) {
        super(level, x, y, z, Critters.spiderSprite(0));
        this.f_107663_ = this.f_107223_.m_188501_() * 0.1F + 0.05F;
        this.speed = this.f_107663_ / 2.0F;
        // f_107204_ starts equal to f_107231_ so the first frames show no turn.
        this.f_107231_ = TAU * this.f_107223_.m_188501_();
        this.f_107204_ = this.f_107231_;
        this.f_107225_ = 500 + this.f_107223_.m_188503_(50);
        this.clockwise = this.f_107223_.m_188499_();
        this.block.m_122178_(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
        this.direction = surface;
        this.oldX = x;
        this.oldY = y;
        this.oldZ = z;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        if (!this.m_107276_()) return;

        // The sprite alternates with the parity of f_107224_, swapping every tick.
        this.m_108337_(Critters.spiderSprite(this.f_107224_ % 2));

        if (Minecraft.m_91087_().f_91063_.m_109153_().m_90583_().m_82531_(this.f_107212_, this.f_107213_, this.f_107214_) >= DESPAWN_DISTANCE * DESPAWN_DISTANCE) {
            this.m_107274_();
            return;
        }

        if (this.f_107224_ % 20 == 0) {
            final double x = this.f_107212_ - this.oldX;
            final double y = this.f_107213_ - this.oldY;
            final double z = this.f_107214_ - this.oldZ;
            // 0.0025 is 0.05 squared, so moving less than a twentieth of a block in twenty ticks
            // counts as stuck.
            if (x * x + y * y + z * z < 0.0025D) {
                // Checked every twenty ticks: a spider that has barely moved is stuck.
                this.m_107274_();
                return;
            }
            this.oldX = this.f_107212_;
            this.oldY = this.f_107213_;
            this.oldZ = this.f_107214_;
        }

        // The previous roll is saved before the turn so the render step can blend the two. At a
        // speed of 0.05, a full circle takes about 126 ticks.
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += this.clockwise ? this.speed : -this.speed;

        final int x = Mth.m_14107_(this.f_107212_);
        final int y = Mth.m_14107_(this.f_107213_);
        final int z = Mth.m_14107_(this.f_107214_);
        // Only entering a new cell runs the m_6425_ test, so it happens once per block, and each
        // new block rerolls the turning sense.
        if (this.block.m_123341_() != x || this.block.m_123342_() != y || this.block.m_123343_() != z) {
            this.block.m_122178_(x, y, z);
            if (!this.f_107208_.m_6425_(this.block).m_76178_()) {
                this.m_107274_();
                return;
            }
            this.clockwise = this.f_107223_.m_188499_();
        }

        final Vec3 location = new Vec3(this.f_107212_, this.f_107213_, this.f_107214_);
        // Probes ahead along the motion, half her size long, to catch a wall before she walks into
        // it.
        final Vec3 ahead = location.m_82549_(new Vec3(this.f_107215_, this.f_107216_, this.f_107217_).m_82541_().m_82490_(this.f_107663_ / 2.0F));
        BlockHitResult probe = this.clip(location, ahead);

        if (probe.m_6662_() == HitResult.Type.BLOCK) {
            // Straight into a wall: she climbs onto whichever surface she hit.
            final Direction previous = this.direction;
            this.direction = probe.m_82434_().m_122424_();
            this.rollOntoWall(previous);
        } else {
            // Clips 0.2 blocks toward the face she is on; a hit means she is still standing on it.
            probe = this.clip(location, location.m_82520_(this.direction.m_122429_() * 0.2D, this.direction.m_122430_() * 0.2D, this.direction.m_122431_() * 0.2D));
            if (probe.m_6662_() == HitResult.Type.MISS) {
                // She has walked off the edge of the block: look for the one beyond it.
                final Vec3 back = new Vec3(-this.f_107215_, -this.f_107216_, -this.f_107217_).m_82541_();
                // The end point lies half a block toward the old face and half a block back
                // against the motion, reaching round the corner she just passed. For example, with
                // direction pointing down and motion along +x, it ends 0.5 down and 0.5 toward -x,
                // under the edge.
                probe = this.clip(location, location.m_82520_(this.direction.m_122429_() * 0.5D + back.f_82479_ * 0.5D, this.direction.m_122430_() * 0.5D + back.f_82480_ * 0.5D, this.direction.m_122431_() * 0.5D + back.f_82481_ * 0.5D));
                if (probe.m_6662_() != HitResult.Type.BLOCK) {
                    // No surface left to cling to.
                    this.m_107274_();
                    return;
                }
                // Rolling is needed only when the face found belongs to a different direction.
                if (this.direction != probe.m_82434_().m_122424_()) {
                    // Turn with the edge.
                    final Direction previous = this.direction;
                    this.direction = probe.m_82434_().m_122424_();
                    this.rollOverEdge(previous);
                }
            }
        }

        // The roll gives a step in two axes. Each case places it in the two world axes parallel to
        // the face and leaves the axis of direction at zero, so she never moves off the surface.
        final float dx = Mth.m_14031_(this.f_107231_) * this.speed;
        final float dy = Mth.m_14089_(this.f_107231_) * this.speed;
        switch (this.direction) {
            case DOWN -> this.m_172260_(-dy, 0.0D, dx);
            case UP -> this.m_172260_(dx, 0.0D, -dy);
            case NORTH -> this.m_172260_(-dx, dy, 0.0D);
            case SOUTH -> this.m_172260_(dy, -dx, 0.0D);
            case WEST -> this.m_172260_(0.0D, dx, -dy);
            case EAST -> this.m_172260_(0.0D, -dy, dx);
        }
    }

    private BlockHitResult clip(final Vec3 from, final Vec3 to) {
        // Uses VISUAL block shapes and ignores fluids, which the cell check handles instead.
        return this.f_107208_.m_45547_(new ClipContext(from, to, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, null));
    }

    /**
     * Chooses the new roll from the old face's axis and the new face. If the new face lies on the
     * same axis as the old one, no branch matches, and only the possible PI half-turn changes the
     * roll.
     */
    private void rollOntoWall(final Direction previous) {
        switch (previous.m_122434_()) {
            case Y -> {
                this.rollFor(THREE_HALVES, PI, TAU, HALF);
                if (previous == Direction.UP) this.f_107231_ += PI;
            }
            case X -> {
                if (this.direction == Direction.SOUTH) this.f_107231_ = PI;
                else if (this.direction == Direction.UP) this.f_107231_ = THREE_HALVES;
                else if (this.direction == Direction.NORTH) this.f_107231_ = HALF;
                else if (this.direction == Direction.DOWN) this.f_107231_ = TAU;
                if (previous == Direction.WEST) this.f_107231_ += PI;
            }
            case Z -> {
                this.rollForZ();
                if (previous == Direction.SOUTH) this.f_107231_ += PI;
            }
        }
    }

    /**
     * Same table as rollOntoWall, but the extra half-turn applies for the other old face of each
     * axis: DOWN, EAST or NORTH instead of UP, WEST or SOUTH.
     */
    private void rollOverEdge(final Direction previous) {
        switch (previous.m_122434_()) {
            case Y -> {
                this.rollFor(THREE_HALVES, PI, TAU, HALF);
                if (previous == Direction.DOWN) this.f_107231_ += PI;
            }
            case X -> {
                if (this.direction == Direction.SOUTH) this.f_107231_ = PI;
                else if (this.direction == Direction.UP) this.f_107231_ = THREE_HALVES;
                else if (this.direction == Direction.NORTH) this.f_107231_ = HALF;
                else if (this.direction == Direction.DOWN) this.f_107231_ = TAU;
                if (previous == Direction.EAST) this.f_107231_ += PI;
            }
            case Z -> {
                this.rollForZ();
                if (previous == Direction.NORTH) this.f_107231_ += PI;
            }
        }
    }

    /** The roll target for a horizontal (Y) surface: one quarter-turn per compass face. */
    private void rollFor(final float south, final float east, final float north, final float west) {
        // Leaves the roll unchanged when direction is UP or DOWN.
        if (this.direction == Direction.SOUTH) this.f_107231_ = south;
        else if (this.direction == Direction.EAST) this.f_107231_ = east;
        else if (this.direction == Direction.NORTH) this.f_107231_ = north;
        else if (this.direction == Direction.WEST) this.f_107231_ = west;
    }

    /** The roll target when leaving a surface on the Z axis. */
    private void rollForZ() {
        if (this.direction == Direction.EAST) this.f_107231_ = HALF;
        else if (this.direction == Direction.UP) this.f_107231_ = PI;
        else if (this.direction == Direction.WEST) this.f_107231_ = PI;
        else if (this.direction == Direction.DOWN) this.f_107231_ = HALF;
    }

    @Override
    public void m_5744_(final VertexConsumer vertexConsumer, final Camera camera, final float partialTick) {
        final Vec3 camPos = camera.m_90583_();
        final float x = (float) (Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - camPos.f_82479_);
        final float y = (float) (Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - camPos.f_82480_);
        final float z = (float) (Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - camPos.f_82481_);

        // The base rotation lays the quad on the face given by direction. The blended roll is
        // applied after it, so the spider turns within that face.
        switch (this.direction) {
            case DOWN -> this.rotation.rotationAxis(HALF, -1.0F, 0.0F, 0.0F);
            case UP -> this.rotation.rotationAxis(HALF, 1.0F, 0.0F, 0.0F).rotateZ(HALF);
            case NORTH -> this.rotation.rotationAxis(HALF, 0.0F, 0.0F, -1.0F);
            case SOUTH -> this.rotation.rotationAxis(PI, 0.0F, 1.0F, 0.0F);
            case WEST -> this.rotation.rotationAxis(HALF, 0.0F, 1.0F, 0.0F).rotateZ(PI);
            case EAST -> this.rotation.rotationAxis(HALF, 0.0F, -1.0F, 0.0F).rotateZ(HALF);
        }
        this.rotation.rotateZ(Mth.m_14179_(partialTick, this.f_107204_, this.f_107231_));
        this.quad(vertexConsumer, this.rotation, x, y, z, partialTick);
    }
}
