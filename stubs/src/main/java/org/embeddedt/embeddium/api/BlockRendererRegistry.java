// Stand-in for Embeddium's BlockRendererRegistry: only what this project calls.
package org.embeddedt.embeddium.api;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

import me.jellysquid.mods.sodium.client.render.chunk.compile.pipeline.BlockRenderContext;
import net.minecraft.util.RandomSource;

public final class BlockRendererRegistry {
    private static final BlockRendererRegistry INSTANCE = new BlockRendererRegistry();
    /**
     * Populators are only stored and never called here, unlike Embeddium, which asks them for
     * renderers when it builds block meshes.
     */
    private final List<RenderPopulator> populators = new ArrayList<>();

    public static BlockRendererRegistry instance() {
        return INSTANCE;
    }

    public void registerRenderPopulator(RenderPopulator populator) {
        populators.add(populator);
    }

    public enum RenderResult {
        PASS, OVERRIDE
    }

    @FunctionalInterface
    public interface Renderer {
        RenderResult renderBlock(BlockRenderContext ctx, RandomSource random, VertexConsumer consumer);
    }

    @FunctionalInterface
    public interface RenderPopulator {
        void fillRenderers(List<Renderer> renderers, BlockRenderContext ctx);
    }
}
