/*
 * Draws the extra overlay quads of FoliageModel blocks while Embeddium builds chunk meshes. The
 * populator adds the renderer only when the model is a FoliageModel and the current layer is its
 * overlay layer. The renderer hands off to a per-thread Worker. The Worker reseeds the random,
 * asks the model for lit quads, lights each one and writes it to the buffer. The Worker also
 * serves as the FoliageCtx from which the model reads the level and the scratch cursor.
 */
package com.wellevo.linggango.linggango_tweaks.foliage;

import com.wellevo.linggango.linggango_tweaks.foliage.block.FoliageCtx;
import com.wellevo.linggango.linggango_tweaks.foliage.block.FoliageModel;
import com.wellevo.linggango.linggango_tweaks.foliage.light.QuadLighting;
import com.wellevo.linggango.linggango_tweaks.foliage.model.QuadBaker;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import me.jellysquid.mods.sodium.client.render.chunk.compile.pipeline.BlockRenderContext;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.biome.Biome;

import org.embeddedt.embeddium.api.BlockRendererRegistry;
import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Draws the foliage overlays of [FoliageModel]s through the Embeddium block renderer registry.
 */
public final class FoliageRenderer {
    private FoliageRenderer() {}

    /** Identity pose used when putting the overlay quads into the buffer. */
    private static final PoseStack.Pose IDENTITY = new PoseStack().m_85850_();

    /**
     * There is one Worker per thread, because chunk meshes can be built on several threads and
     * each Worker holds mutable level, cursor and lighting state.
     */
    private static final ThreadLocal<Worker> WORKERS = ThreadLocal.withInitial(Worker::new);

    private static final BlockRendererRegistry.Renderer RENDERER = (ctx, random, buffer) -> {
        WORKERS.get().render(ctx, random, buffer);
        // The result is PASS in every case, including when the model returned no quads.
        return BlockRendererRegistry.RenderResult.PASS;
    };

    /**
     * Register the renderer.
     * It is added only for [FoliageModel]s, on their overlay layer.
     */
    public static void register() {
        BlockRendererRegistry.instance().registerRenderPopulator((renderers, ctx) -> {
            BakedModel bakedModel = ctx.model();
            // The populator runs for each block model it is offered, and the layer check means the
            // overlay is added only on that model's own overlay layer rather than on every layer
            // the block renders in.
            if (bakedModel instanceof FoliageModel model && model.overlayLayer() == ctx.renderLayer()) {
                renderers.add(RENDERER);
            }
        });
    }

    /** Per thread state and scratch. */
    private static final class Worker implements FoliageCtx {
        private final QuadLighting lighting = new QuadLighting();
        private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        /**
         * This is set at the start of each render and keeps that slice until the next render on
         * this thread.
         */
        private BlockAndTintGetter level;

        Worker() {
            lighting.setBlockColors(Minecraft.m_91087_().m_91298_());
        }

        void render(@NonNull BlockRenderContext ctx, @NonNull RandomSource random, @NonNull VertexConsumer buffer) {
            FoliageModel model = (FoliageModel) ctx.model();
            level = ctx.localSlice();
            // Reseeding with the context seed makes the random choices the model makes repeat for
            // the same seed, so a rebuilt chunk gets the same overlay.
            random.m_188584_(ctx.seed());
            QuadBaker.LitQuad[] quads = model.overlayQuads(this, ctx.pos(), ctx.state(), random);
            if (quads.length == 0) return;
            // Lighting is reset once per block, and only after the model returned quads. Each quad
            // then applies its own light setting, which must run before its color multiplier, tint
            // and packed light are read.
            lighting.reset(level, ctx.pos(), ctx.state());
            for (QuadBaker.LitQuad quad : quads) {
                quad.light().apply(lighting);
                // The identity pose writes the quad's vertices as baked, with no further
                // transform.
                buffer.m_85995_(IDENTITY, quad.baked(), lighting.colorMultiplier(),
                        lighting.tint()[0], lighting.tint()[1], lighting.tint()[2],
                        lighting.packedLight(), OverlayTexture.f_118083_, true);
            }
        }

        @Override
        public @NonNull BlockAndTintGetter level() {
            return level;
        }

        @Override
        public BlockPos.@NonNull MutableBlockPos cursor() {
            return cursor;
        }

        @Override
        public @Nullable Holder<Biome> biome(@NonNull BlockPos pos) {
            return null;
        }
    }
}
