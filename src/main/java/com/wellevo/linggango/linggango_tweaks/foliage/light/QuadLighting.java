package com.wellevo.linggango.linggango_tweaks.foliage.light;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.NonNull;

/**
 * Per-thread scratch for lighting one block's overlay quads: the smooth-light sampler, and the
 * outputs a {@link QuadLight} fills for each quad (per-vertex shade and packed light, and the RGB
 * tint), which the renderer hands to the vertex buffer.
 */
public final class QuadLighting {
    /**
     * All outputs are reused and overwritten for every quad, so the renderer must read them before
     * the next apply.
     */
    private final AoCalculator ao = new AoCalculator();
    private final float[] colorMultiplier = new float[4];
    private final int[] packedLight = new int[4];
    private final float[] tint = {1f, 1f, 1f};
    /**
     * Null until set, and while null applyTint leaves the tint white.
     */
    private BlockColors blockColors;

    public void setBlockColors(BlockColors blockColors) {
        this.blockColors = blockColors;
    }

    /** Starts a new block: sampling restarts from the world. */
    public void reset(@NonNull BlockAndTintGetter level, @NonNull BlockPos pos, @NonNull BlockState state) {
        ao.reset(level, pos, state);
    }

    public @NonNull AoCalculator ao() {
        return ao;
    }

    public float @NonNull [] colorMultiplier() {
        return colorMultiplier;
    }

    public int @NonNull [] packedLight() {
        return packedLight;
    }

    public float @NonNull [] tint() {
        return tint;
    }

    /**
     * Sets the tint from the block colour of the given tint index; a negative index, missing
     * colours or an untinted answer (-1) leave white.
     */
    public void applyTint(int colorIndex) {
        // A negative index yields -1, the same value as an untinted answer, so both take the white
        // branch.
        int rgb = colorIndex < 0 || blockColors == null ? -1
                : blockColors.m_92577_(ao.blockState(), ao.world(), ao.blockPos(), colorIndex);
        if (rgb == -1) {
            tint[0] = tint[1] = tint[2] = 1f;
        } else {
            // This splits 0xRRGGBB into 0..1 channels. For example, 0x80FF00 gives 128/255 ≈ 0.50,
            // 1 and 0.
            tint[0] = ((rgb >> 16) & 0xFF) / 255f;
            tint[1] = ((rgb >> 8) & 0xFF) / 255f;
            tint[2] = (rgb & 0xFF) / 255f;
        }
    }
}
