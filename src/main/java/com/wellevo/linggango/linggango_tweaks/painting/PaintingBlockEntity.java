package com.wellevo.linggango.linggango_tweaks.painting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.entity.decoration.PaintingVariants;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.data.ModelProperty;

/**
 * Only the master block carries one of these. Everything mutable about the
 * painting lives here, and the parts find it through {@link PaintingBlock#masterPos}
 * rather than carrying copies.
 */
public class PaintingBlockEntity extends BlockEntity {
    /** Passes the painting variant to the baked model. */
    public static final ModelProperty<PaintingVariant> VARIANT = new ModelProperty<>();

    /**
     * Starts at the default variant so width and height have a size before any NBT is loaded.
     */
    private Holder<PaintingVariant> variant =
            BuiltInRegistries.f_257051_.m_246971_(PaintingVariants.f_218914_);
    /** Whether removing this block drops a painting item. */
    private boolean dropsItem = true;

    public PaintingBlockEntity(BlockPos pos, BlockState state) {
        super(PaintingBlocks.PAINTING_ENTITY.get(), pos, state);
    }

    public void setVariant(Holder<PaintingVariant> variant) {
        this.variant = variant;
        // Marks the entity changed so the new variant gets saved.
        m_6596_();
    }

    public int width() {
        // Width in blocks, clamped to 1..MAX_SIZE; a 64-pixel-wide variant gives 4, a 128-pixel
        // one still gives 6.
        return Math.max(1, Math.min(PaintingBlock.MAX_SIZE, variant.m_203334_().m_218908_() / 16));
    }

    public int height() {
        return Math.max(1, Math.min(PaintingBlock.MAX_SIZE, variant.m_203334_().m_218909_() / 16));
    }

    /** Positions of every block in the multiblock, top row first. */
    public List<BlockPos> parts() {
        // Parts run clockwise of the facing, the same direction PaintingBlock.intact uses.
        Direction right = m_58900_().m_61143_(PaintingBlock.FACING).m_122428_();
        List<BlockPos> parts = new ArrayList<>(width() * height());
        for (int down = 0; down < height(); down++) {
            for (int across = 0; across < width(); across++) {
                parts.add(f_58858_.m_6625_(down).m_5484_(right, across));
            }
        }
        return parts;
    }

    /** Stops the painting item from dropping when this block is removed. */
    public void keepItem() {
        dropsItem = false;
    }

    public boolean dropsItem() {
        return dropsItem;
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Parses the saved id; a missing or unknown id keeps the current variant.
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("variant"));
        if (id != null) {
            BuiltInRegistries.f_257051_.m_203636_(ResourceKey.m_135785_(Registries.f_256836_, id))
                    .ifPresent(found -> variant = found);
        }
        // On the client, refresh the model data and re-render every part with the loaded variant.
        if (f_58857_ != null && f_58857_.f_46443_) {
            requestModelDataUpdate();
            for (BlockPos part : parts()) {
                // Flag 8 is passed along with the unchanged state to redraw each part.
                f_58857_.m_7260_(part, m_58900_(), m_58900_(), 8);
            }
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // A holder with no registry key is saved as the default variant.
        tag.m_128359_("variant", variant.m_203543_().orElse(PaintingVariants.f_218914_).m_135782_().toString());
    }

    @Override
    public CompoundTag m_5995_() {
        // The chunk-load tag is the full saved tag, so the client gets the variant.
        return m_187482_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public ModelData getModelData() {
        return ModelData.builder().with(VARIANT, variant.m_203334_()).build();
    }
}
