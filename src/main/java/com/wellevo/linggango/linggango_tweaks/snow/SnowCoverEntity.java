/*
 * Stores the block state that a snow cover represents, keeps it in step with the cover's own
 * state, and caches outline and collision shapes for the current layer count. Each path that
 * replaces the contained state or the cover's state sets shapeLayers to -1, so the shapes are
 * rebuilt on their next use. The contained state is saved under the "contained" tag, sent through
 * the update tag and data packet, and handed to the model as CONTAINED.
 */
package com.wellevo.linggango.linggango_tweaks.snow;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.data.ModelProperty;

/**
 * Carries the block a cover is standing in for. The client gets it through data packets and model data.
 *
 * @see SnowCover
 */
public final class SnowCoverEntity extends BlockEntity {

    /**
     * The contained state, handed to the model.
     */
    public static final ModelProperty<BlockState> CONTAINED = new ModelProperty<>();

    /**
     * Never null, because the constructor always assigns it. A state for which m_60795_ holds
     * means the cover holds nothing, and the shape and property-copy code skip it.
     */
    private BlockState contained;
    private VoxelShape outline;
    private VoxelShape collision;
    /**
     * -1 marks the cached shapes as stale. It can never equal a real layer count, so the next
     * outline or collision call rebuilds them.
     */
    private int shapeLayers = -1;

    public SnowCoverEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType<?>) SnowRegistry.COVER.get(), pos, state);
        // A cover block starts with its fallback, carrying the cover's properties. Any other block
        // gets the default state of Blocks.f_50016_.
        this.contained = state.m_60734_() instanceof SnowCover cover
            ? Snow.copy(state, cover.fallback())
            : Blocks.f_50016_.m_49966_();
    }

    public BlockState contained() {
        return this.contained;
    }

    public void setContained(BlockState state) {
        // plants keep the state as given; other covers take their properties from this block's state
        BlockState next = this.m_58900_().m_60734_() instanceof SnowyPlantBlock
            ? state
            : Snow.copy(this.m_58900_(), state);
        // A reference comparison is enough because block states are shared instances. An unchanged
        // state skips marking the entity dirty and sending updates.
        if (next == this.contained) {
            return;
        }
        this.contained = next;
        this.shapeLayers = -1;
        this.m_6596_();
        if (this.f_58857_ != null) {
            if (this.f_58857_.f_46443_) {
                this.requestModelDataUpdate();
            } else {
                this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
            }
        }
    }

    @Override
    public void m_155250_(BlockState state) {
        super.m_155250_(state);
        // non-plant covers keep the contained state in step with the new properties
        if (!(state.m_60734_() instanceof SnowyPlantBlock) && !this.contained.m_60795_()) {
            this.contained = Snow.copy(state, this.contained);
        }
        this.shapeLayers = -1;
        if (this.f_58857_ != null && this.f_58857_.f_46443_) {
            this.requestModelDataUpdate();
        }
    }

    public VoxelShape outline(BlockGetter level, BlockPos pos, int layers) {
        this.refreshShapes(level, pos, layers);
        return this.outline;
    }

    public VoxelShape collision(BlockGetter level, BlockPos pos, int layers) {
        this.refreshShapes(level, pos, layers);
        return this.collision;
    }

    private void refreshShapes(BlockGetter level, BlockPos pos, int layers) {
        // A cache hit needs the same layer count and shapes that have already been built; a null
        // outline means nothing has been built yet.
        if (this.shapeLayers == layers && this.outline != null) {
            return;
        }
        VoxelShape plantOutline = this.contained.m_60795_() ? Shapes.m_83040_() : this.contained.m_60808_(level, pos);
        VoxelShape plantCollision = this.contained.m_60795_() ? Shapes.m_83040_() : this.contained.m_60812_(level, pos);
        // layers indexes Snow.LAYER directly, so it must lie within that array's bounds. The
        // outline is the snow layer shape joined with the contained block's outline.
        this.outline = Shapes.m_83110_(Snow.LAYER[layers], plantOutline);
        VoxelShape snow = Snow.sinkShape(layers);
        // When the contained block has no collision, the snow shape is used alone and the join is
        // skipped.
        this.collision = plantCollision.m_83281_() ? snow : Shapes.m_83110_(snow, plantCollision);
        this.shapeLayers = layers;
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        BlockState read = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("contained"));
        Block block = this.m_58900_().m_60734_();
        // Plants and non-cover blocks take the saved state as it is. Other covers copy their own
        // properties onto it, and an empty saved state falls back to the cover's fallback first.
        this.contained = block instanceof SnowyPlantBlock || !(block instanceof SnowCover cover)
            ? read
            : Snow.copy(this.m_58900_(), read.m_60795_() ? cover.fallback() : read);
        this.shapeLayers = -1;
        if (this.f_58857_ != null && this.f_58857_.f_46443_) {
            this.requestModelDataUpdate();
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 8);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Written under the same key that the load path reads back.
        tag.m_128365_("contained", NbtUtils.m_129202_(this.contained));
    }

    @Override
    public CompoundTag m_5995_() {
        return this.m_187482_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public ModelData getModelData() {
        // The model reads the contained state through CONTAINED to draw the block under the snow.
        return ModelData.builder().with(CONTAINED, this.contained).build();
    }
}
