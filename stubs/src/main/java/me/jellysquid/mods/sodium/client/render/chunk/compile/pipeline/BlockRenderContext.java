// Stand-in for Embeddium's (Sodium's) BlockRenderContext: only what this project calls.
package me.jellysquid.mods.sodium.client.render.chunk.compile.pipeline;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderContext {
    private final BlockAndTintGetter slice;
    private final BlockPos pos;
    private final BlockState state;
    private final BakedModel model;
    private final RenderType renderLayer;
    private final long seed;

    public BlockRenderContext(BlockAndTintGetter slice, BlockPos pos, BlockState state, BakedModel model,
                              RenderType renderLayer, long seed) {
        this.slice = slice;
        this.pos = pos;
        this.state = state;
        this.model = model;
        this.renderLayer = renderLayer;
        this.seed = seed;
    }

    public BlockAndTintGetter localSlice() { return slice; }
    public BlockPos pos() { return pos; }
    public BlockState state() { return state; }
    public BakedModel model() { return model; }
    public RenderType renderLayer() { return renderLayer; }
    public long seed() { return seed; }
}
