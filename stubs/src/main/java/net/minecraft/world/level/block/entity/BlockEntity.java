// Stand-in for net.minecraft.world.level.block.entity.BlockEntity: only what this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps position, level, state and the removed flag as plain fields, while the Forge hooks do
 * nothing, capabilities are always empty and the base save and load write and read nothing.
 */
public class BlockEntity implements net.minecraftforge.common.capabilities.ICapabilityProvider {
    /** Forge: the chunk holding this block entity was unloaded */
    public void onChunkUnloaded() {
    }
    /** Forge: invalidates the capabilities when the block entity is removed */
    public void invalidateCaps() {
    }
    /** Forge: revives the capabilities */
    public void reviveCaps() {
    }
    /** Forge: the block entity was added to its level, placed or loaded */
    public void onLoad() {
    }
    protected boolean f_58859_;

    public final net.minecraft.nbt.CompoundTag m_187482_() {
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        m_183515_(tag);
        return tag;
    }

    private final BlockEntityType<?> type;
    protected final BlockPos f_58858_;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos;
        this.blockState = state;
    }

    protected net.minecraft.world.level.Level f_58857_;
    private boolean removed;

    public net.minecraft.world.level.Level m_58904_() {
        return f_58857_;
    }

    public void m_142339_(net.minecraft.world.level.Level level) {
        this.f_58857_ = level;
    }

    /**
     * Does nothing here; Minecraft marks the chunk as needing a save and updates comparators next
     * to the block.
     */
    public void m_6596_() {
    }

    protected void m_183515_(net.minecraft.nbt.CompoundTag tag) {
    }

    public void m_142466_(net.minecraft.nbt.CompoundTag tag) {
    }

    public net.minecraft.nbt.CompoundTag m_5995_() {
        return new net.minecraft.nbt.CompoundTag();
    }

    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_58483_() {
        return null;
    }

    public boolean m_58901_() {
        return removed;
    }

    public void m_7651_() {
        removed = true;
    }

    @Override
    public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap, net.minecraft.core.Direction side) {
        return net.minecraftforge.common.util.LazyOptional.empty();
    }

    public BlockPos m_58899_() {
        return f_58858_;
    }

    public BlockState m_58900_() {
        return blockState;
    }

    private net.minecraft.nbt.CompoundTag persistentData;
    /** getPersistentData (Forge) */
    public net.minecraft.nbt.CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new net.minecraft.nbt.CompoundTag();
        }
        return persistentData;
    }
    /** requestModelDataUpdate (Forge) */
    public void requestModelDataUpdate() {
    }

    /** setBlockState */
    public void m_155250_(BlockState state) {
    }

    /** getModelData (Forge) */
    public net.minecraftforge.client.model.data.ModelData getModelData() {
        return net.minecraftforge.client.model.data.ModelData.EMPTY;
    }
}
