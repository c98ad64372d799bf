package com.wellevo.linggango.linggango_tweaks.snow;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.extensions.IForgeBlock;

import org.jetbrains.annotations.Nullable;

/**
 * The hook that lets any block carry a snow layer.
 */
public interface SnowCover extends IForgeBlock, EntityBlock {

    /**
     * Layers of snow, 0 to 8.
     */
    IntegerProperty SNOW = IntegerProperty.m_61631_("snow", 0, 8);

    /**
     * The state that stands in for the contained block when the block entity is missing.
     */
    BlockState fallback();

    /**
     * How deep the snow in this state is, 0 meaning bare.
     */
    default int layers(BlockState state) {
        // The cover's own SNOW property is checked first. A vanilla snow layer reports its own
        // LAYERS value, and any other block counts as 0.
        if (state.m_61138_(SNOW)) {
            return state.m_61143_(SNOW);
        }
        return state.m_61138_(SnowLayerBlock.f_56581_) ? state.m_61143_(SnowLayerBlock.f_56581_) : 0;
    }

    /**
     * The same state with this much snow on it, clamped to the range of its layer property.
     */
    default BlockState withLayers(BlockState state, int layers) {
        if (state.m_61138_(SNOW)) {
            // Cover states accept 0 (bare). A vanilla snow layer has no 0, so it is clamped to 1;
            // removing its last layer has to be done elsewhere.
            return state.m_61124_(SNOW, Math.max(0, Math.min(8, layers)));
        }
        if (state.m_61138_(SnowLayerBlock.f_56581_)) {
            return state.m_61124_(SnowLayerBlock.f_56581_, Math.max(1, Math.min(8, layers)));
        }
        // States without a layer property come back unchanged, so a caller cannot tell a no-op
        // from success by the return value.
        return state;
    }

    /**
     * Whether this state has a layer count that can change.
     */
    default boolean growable(BlockState state) {
        return state.m_61138_(SNOW) || state.m_61138_(SnowLayerBlock.f_56581_);
    }

    /**
     * The real block behind the snow, or the fallback with this state's properties when the block entity is missing.
     */
    default BlockState contained(BlockGetter level, BlockPos pos, BlockState state) {
        // Without a SnowCoverEntity, as can happen during placement or before the entity loads,
        // the fallback is used with this state's shared properties copied over.
        return level.m_7702_(pos) instanceof SnowCoverEntity cover ? cover.contained() : Snow.copy(state, fallback());
    }

    @Override
    @Nullable
    default BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SnowCoverEntity(pos, state);
    }

    @Override
    default SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, @Nullable Entity entity) {
        BlockState contained = contained(level, pos, state);
        // An air contained state means nothing is stored, so the cover's own sound is used.
        return contained.m_60795_() ? state.m_60827_() : contained.getSoundType(level, pos, entity);
    }

    @Override
    default ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter level, BlockPos pos, Player
        player) {
        BlockState contained = contained(level, pos, state);
        ItemStack stack = contained.m_60795_() ? ItemStack.f_41583_ : contained.getCloneItemStack(target, level, pos,
            player);
        // If the contained block has no clone item, or there is none, picking the block gives a
        // snow layer item instead of nothing.
        return stack.m_41619_() ? new ItemStack(Items.f_41979_) : stack;
    }

    @Override
    default boolean canHarvestBlock(BlockState state, BlockGetter level, BlockPos pos, Player player) {
        BlockState contained = contained(level, pos, state);
        // Harvest and blast checks follow the contained block, so a covered fence resists
        // explosions like a fence. Bare covers use the Forge defaults.
        return contained.m_60795_()
            ? IForgeBlock.super.canHarvestBlock(state, level, pos, player)
            : contained.canHarvestBlock(level, pos, player);
    }

    @Override
    default float getExplosionResistance(BlockState state, BlockGetter level, BlockPos pos, Explosion explosion) {
        BlockState contained = contained(level, pos, state);
        return contained.m_60795_()
            ? IForgeBlock.super.getExplosionResistance(state, level, pos, explosion)
            : contained.getExplosionResistance(level, pos, explosion);
    }
}
