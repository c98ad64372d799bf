/*
 * Holds one tent's colour as an int, saves it under the "Color" tag and sends it to clients.
 * setColor stores the value and syncs it at once. Loading calls ModDyeUtil.refreshClientRender
 * only when the loaded value differs from the one held before.
 */
package com.wellevo.linggango.cozyhome.block.custom.restored;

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

public class TentBlockEntity extends BlockEntity implements ModDyeUtil.ColoredBlockEntity {
    /**
     * Starts at the same default value TentBlock uses when an item or entity has no colour.
     */
    private int color = -393218;

    public TentBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntityTypes.TENT_BLOCK_ENTITY, pos, state);
    }

    @Override
    protected void m_183515_(CompoundTag nbt) {
        super.m_183515_(nbt);
        nbt.m_128405_("Color", color);
    }

    @Override
    public void m_142466_(CompoundTag nbt) {
        // Remembered so that only a real change triggers the render refresh.
        int previousColor = color;
        super.m_142466_(nbt);
        // 99 matches any numeric tag type
        if (nbt.m_128425_("Color", 99)) {
            color = nbt.m_128451_("Color");
        }
        if (previousColor != color) {
            ModDyeUtil.refreshClientRender(this);
        }
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The update packet is built from this entity's update tag below.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag is the full save data without metadata, so the colour reaches clients
        // when the chunk loads.
        return m_187482_();
    }

    @Override
    public int getColor(int defaultColor) {
        // The default argument is ignored, because a stored colour always exists.
        return color;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        // The colour is stored before the sync, so the data sent carries the new value.
        ModDyeUtil.syncColoredBlockEntity(this);
    }
}
