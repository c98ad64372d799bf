/*
 * Moves a pile of one to eight snow layers downward as an entity, on both sides. Each tick it adds
 * gravity and moves. On the server it then checks the fluid at its block, then ground contact,
 * then age and depth, handing the pile to Snow.hitFluid or Snow.land or simply discarding it. The
 * layer count is saved to NBT and reaches clients through the spawn packet's data value.
 */
package com.wellevo.linggango.linggango_tweaks.snow;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/**
 * A falling pile of snow layers that deposits them on whatever it lands on.
 */
public final class FallingSnow extends Entity {

    /**
     * Kept within 1..8 by every place that assigns it: spawn, load and the client spawn handler.
     */
    private int layers = 1;
    private int time;

    public FallingSnow(EntityType<? extends FallingSnow> type, Level level) {
        super(type, level);
        this.f_19850_ = true;
    }

    /**
     * Spawns a pile of the given thickness at the centre of {@code origin}, starting at rest.
     */
    public static void spawn(ServerLevel level, BlockPos origin, int layers) {
        FallingSnow snow = new FallingSnow(SnowRegistry.FALLING_SNOW.get(), level);
        // Out-of-range requests are clamped, so spawn(…, 12) carries 8 layers and the other four
        // are lost.
        snow.layers = Mth.m_14045_(layers, 1, 8);
        snow.m_6034_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() + 0.5);
        snow.m_20256_(Vec3.f_82478_);
        // Copies the just-set coordinates into the previous-position fields, so the pile starts
        // where it spawned.
        snow.f_19854_ = snow.m_20185_();
        snow.f_19855_ = snow.m_20186_();
        snow.f_19856_ = snow.m_20189_();
        level.m_7967_(snow);
    }

    public int layers() {
        return this.layers;
    }

    @Override
    public void m_8119_() {
        this.time++;
        if (!this.m_20068_()) {
            this.m_20256_(this.m_20184_().m_82520_(0.0, -0.04, 0.0));
        }
        this.m_6478_(MoverType.SELF, this.m_20184_());
        // Order matters: a pile resting in fluid is consumed there and never deposits layers on
        // the ground.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            BlockPos pos = this.m_20183_();
            FluidState fluid = serverLevel.m_6425_(pos);
            if (!fluid.m_76178_()) { // any fluid consumes the pile
                Snow.hitFluid(serverLevel, pos, fluid);
                this.m_146870_();
                return;
            }
            if (this.m_20096_()) {
                Snow.land(serverLevel, pos, this.layers);
                this.m_146870_();
                return;
            }
            // After 600 ticks, or once below the world's minimum height, the pile vanishes without
            // depositing.
            if (this.time > 600 || pos.m_123342_() < serverLevel.m_141937_()) {
                this.m_146870_();
                return;
            }
        }
        // Drag is applied only when the pile survives the tick; with gravity, downward speed
        // levels off near 2 blocks per second.
        this.m_20256_(this.m_20184_().m_82490_(0.98));
    }

    @Override
    protected void m_8097_() {
        // nothing to sync; the layers travel in the spawn packet
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing tag reads as 0, which the clamp raises to 1 layer.
        this.layers = Mth.m_14045_(tag.m_128451_("Layers"), 1, 8);
        this.time = tag.m_128451_("Time");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Layers", this.layers);
        tag.m_128405_("Time", this.time);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // The layer count travels as the spawn packet's extra integer and is clamped again on
        // arrival.
        return new ClientboundAddEntityPacket(this, this.layers);
    }

    @Override
    public void m_141965_(ClientboundAddEntityPacket packet) {
        super.m_141965_(packet);
        this.layers = Mth.m_14045_(packet.m_131509_(), 1, 8);
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    public boolean m_6051_() {
        return false;
    }

    @Override
    protected MovementEmission m_142319_() {
        return MovementEmission.NONE;
    }
}
