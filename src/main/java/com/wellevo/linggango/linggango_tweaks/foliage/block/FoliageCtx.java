package com.wellevo.linggango.linggango_tweaks.foliage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.biome.Biome;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * View of the world a {@link FoliageModel} picks its overlay quads from.
 *
 * @see FoliageModel#overlayQuads
 */
public interface FoliageCtx {

    /** The level the block is rendered in - used for the neighbour-aware model choices. */
    @NonNull BlockAndTintGetter level();

    /** A reusable scratch cursor so neighbour lookups don't allocate per query. */
    BlockPos.@NonNull MutableBlockPos cursor();

    /** The biome at the given position; may be null. */
    @Nullable Holder<Biome> biome(@NonNull BlockPos pos);
}
