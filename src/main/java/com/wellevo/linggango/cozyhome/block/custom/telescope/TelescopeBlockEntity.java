/*
 * Stores a telescope's aim as yaw and pitch angles, saved in the block's tag under "yaw" and
 * "pitch" and sent to clients in a data packet built from that tag. Each setter updates its angle
 * and then notifies the level through updateListeners.
 */
package com.wellevo.linggango.cozyhome.block.custom.telescope;

import com.wellevo.linggango.cozyhome.block.util.ModBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class TelescopeBlockEntity extends BlockEntity {
    public float yaw;
    public float pitch;
    /**
     * Bound for pitch in degrees on both sides, so setPitch keeps pitch between minus and plus
     * this value.
     */
    float maxPitchAngle = 60.0F;

    public TelescopeBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntityTypes.TELESCOPE_BLOCK_ENTITY, pos, blockState);
        this.yaw = 0.0F;
        // Starts at yaw 0 and pitch 45, which lies inside the 60 degree pitch bound.
        this.pitch = 45.0F;
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
        updateListeners();
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        // Clamps into the bound, so 75 becomes 60 and -80 becomes -60.
        this.pitch = Math.max(-this.maxPitchAngle, Math.min(this.maxPitchAngle, pitch));
        updateListeners();
    }

    @Override
    protected void m_183515_(CompoundTag nbt) {
        super.m_183515_(nbt);
        nbt.m_128350_("yaw", this.yaw);
        nbt.m_128350_("pitch", this.pitch);
    }

    @Override
    public void m_142466_(CompoundTag nbt) {
        super.m_142466_(nbt);
        this.yaw = nbt.m_128457_("yaw");
        this.pitch = nbt.m_128457_("pitch");
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        return this.m_187482_();
    }

    /**
     * Removes both angle keys from the given tag so a copy carries no saved aim.
     */
    public void removeFromCopiedStackNbt(CompoundTag nbt) {
        nbt.m_128473_("yaw");
        nbt.m_128473_("pitch");
    }

    private void updateListeners() {
        this.m_6596_();
        this.m_58904_().m_7260_(this.m_58899_(), this.m_58900_(), this.m_58900_(), 3);
    }
}
