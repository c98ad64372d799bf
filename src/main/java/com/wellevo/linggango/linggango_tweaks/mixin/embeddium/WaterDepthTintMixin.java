/*
 * Applies the water depth tint during Sodium chunk meshing through two nested mixins.
 * SectionStartMixin passes each section's ChunkRenderContext to WaterDepthTint.begin when a
 * BlockRenderCache is initialised. QuadColorMixin hands each finished fluid quad, together with
 * its color array, to WaterDepthTint.tint. The outer class carries no annotation and only groups
 * the two.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.embeddium;

import com.llamalad7.mixinextras.sugar.Local;
import com.wellevo.linggango.linggango_tweaks.tweak.minecraft.WaterDepthTint;

import me.jellysquid.mods.sodium.client.model.quad.ModelQuadView;
import me.jellysquid.mods.sodium.client.render.chunk.compile.pipeline.BlockRenderCache;
import me.jellysquid.mods.sodium.client.render.chunk.compile.pipeline.FluidRenderer;
import me.jellysquid.mods.sodium.client.world.cloned.ChunkRenderContext;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sodium hooks for the water depth tint: a section start hook and a per-quad fluid color hook,
 * both delegating to {@link WaterDepthTint}.
 */
public class WaterDepthTintMixin {

    /**
     * Hands the section's render context to {@link WaterDepthTint#begin(ChunkRenderContext)}
     * when {@code BlockRenderCache.init} starts.
     */
    @Mixin(value = BlockRenderCache.class, remap = false)
    public static class SectionStartMixin {
        /**
         * Injected at HEAD, so begin runs before any of init's own code.
         */
        @Inject(method = "init", at = @At("HEAD"))
        private void linggango$beginSection(final ChunkRenderContext context,
                                            final CallbackInfo ci) {
            WaterDepthTint.begin(context);
        }
    }

    /**
     * remap = false makes the target and member names be used exactly as written, without mapping.
     */
    @Mixin(value = FluidRenderer.class, remap = false)
    public static class QuadColorMixin {
        @Shadow
        @Final
        private int[] quadColors;

        /**
         * Recolors the updated fluid quad via {@link WaterDepthTint#tint}.
         */
        @Inject(
                method = "updateQuad",
                at = @At("RETURN")
        )
        private void linggango$tintQuad(final CallbackInfo ci,
                                        @Local(argsOnly = true) final ModelQuadView quad,
                                        @Local(argsOnly = true) final BlockPos pos,
                                        @Local(argsOnly = true) final FluidState fluidState) {
            // At RETURN, the colors that updateQuad computed are already in quadColors. tint
            // receives this array itself, so any changes it makes to the elements land in the
            // renderer's own array.
            WaterDepthTint.tint(pos, fluidState, quad, quadColors);
        }
    }
}
