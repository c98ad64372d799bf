/*
 * Base block entity for ports that writes the port's storage into its saved tag under
 * Ref.NBT_STORAGE_KEY and reads it back from the same key on load. The client update tag and data
 * packet reuse that same save path, and m_6596_ passes changes on through f_58857_.m_7260_ with
 * flag 2.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port.common;

import com.wellevo.linggango.linggango_tweaks.machinery.Ref;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortPart;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractPortBlockEntity extends BlockEntity implements IPortBlockEntity, IPortPart {
	protected long lastTick = 0;
	
	public AbstractPortBlockEntity(BlockEntityType<?> bet, BlockPos pos, BlockState state) {
		super(bet, pos, state);
	}
	
	@Override
	protected void m_183515_(CompoundTag tag) {
		// The storage entry is written before super runs, so both end up in the one tag;
		// getStorage() has to return a storage here or saving throws.
		tag.m_128365_(Ref.NBT_STORAGE_KEY, getStorage().save(new CompoundTag()));
		super.m_183515_(tag);
	}
	
	@Override
	public void m_142466_(CompoundTag tag) {
		// Reads with the same key that saving writes, so whatever save() produced is what load()
		// receives.
		getStorage().load(tag.m_128469_(Ref.NBT_STORAGE_KEY));
		super.m_142466_(tag);
	}
	
	@Override
	public @NotNull CompoundTag m_5995_() {
		CompoundTag tag = new CompoundTag();
		// Reuses m_183515_ so the update tag carries the same storage entry as a normal save.
		m_183515_(tag);
		return tag;
	}
	
	@Override
	public @Nullable Packet<ClientGamePacketListener> m_58483_() {
		return ClientboundBlockEntityDataPacket.m_195640_(this);
	}
	
	@Override
	public void m_6596_() {
		// Does nothing at all when f_58857_ is null or m_5776_ returns true, so neither the super
		// call nor the block update happens then.
		if (f_58857_ != null && !f_58857_.m_5776_()) {
			super.m_6596_();
			// 2 sends the change to clients
			f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 2);
		}
	}
}
