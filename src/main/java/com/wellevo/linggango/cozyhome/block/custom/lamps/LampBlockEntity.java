/*
 * Stores a lamp's colour as one int, writes it under ModDyeUtil.COLOR_KEY and reads it back on
 * load. Setting the colour goes through ModDyeUtil to sync it, loading a changed colour asks
 * ModDyeUtil to refresh rendering, and the update packet and tag carry the entity's data, colour
 * included, to clients.
 */
package com.wellevo.linggango.cozyhome.block.custom.lamps;

import com.wellevo.linggango.cozyhome.block.util.ModBlockEntityTypes;
import com.wellevo.linggango.cozyhome.util.ModDyeUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Holds a lamp shade's colour, saved and sent to clients the same way as the tent's.
 */
public class LampBlockEntity extends BlockEntity implements ModDyeUtil.ColoredBlockEntity {
    /**
     * White, the same default as an undyed item.
     */
    private int color = 0xFFF9FFFE;

    public LampBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntityTypes.LAMP_BLOCK_ENTITY, pos, state);
    }

    @Override
    protected void m_183515_(CompoundTag nbt) {
        super.m_183515_(nbt);
        nbt.m_128405_(ModDyeUtil.COLOR_KEY, color);
    }

    @Override
    public void m_142466_(CompoundTag nbt) {
        // Kept from before the load so the refresh below runs only when the loaded colour differs;
        // a tag with the same colour causes no refresh.
        int previousColor = color;
        super.m_142466_(nbt);
        // When the key is absent or fails this type check, the colour from before the load stays.
        if (nbt.m_128425_(ModDyeUtil.COLOR_KEY, 99)) {
            color = nbt.m_128451_(ModDyeUtil.COLOR_KEY);
        }
        if (previousColor != color) {
            ModDyeUtil.refreshClientRender(this);
        }
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        // Paired with the packet above, so the client receives the entity's saved data, which
        // includes the colour written in m_183515_.
        return m_187482_();
    }

    @Override
    public int getColor(int defaultColor) {
        // The argument is not needed: color always holds a value, starting at the white default.
        return color;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        // The field is set before syncing so the sync sends the new value.
        ModDyeUtil.syncColoredBlockEntity(this);
    }
}
