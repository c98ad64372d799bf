package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.wellevo.linggango.linggango_tweaks.client.RenderScale;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Makes the 3D world render at the configured render scale and upscales it to the
 * window through a sharpening blit.
 */
@OnlyIn(Dist.CLIENT)
public class RenderScaleMixins {

    /** Hands out the world target in place of the main render target while the world pass runs. */
    @Mixin(Minecraft.class)
    public static abstract class MainTargetMixin {

        /**
         * Applies to every caller of the main target; RenderScale decides which target to return.
         */
        @ModifyReturnValue(method = "getMainRenderTarget", at = @At("RETURN"))
        private RenderTarget worldTarget(RenderTarget framebuffer) {
            return RenderScale.mainTarget(framebuffer);
        }
    }

    /** Reports the scaled size for the window while the world pass runs. */
    @Mixin(Window.class)
    public static abstract class WindowSizeMixin {

        /**
         * Width and height go through the same mapping, so the aspect ratio stays as the window's.
         */
        @ModifyReturnValue(method = "getWidth", at = @At("RETURN"))
        private int worldWidth(int width) {
            return RenderScale.windowSize(width);
        }

        @ModifyReturnValue(method = "getHeight", at = @At("RETURN"))
        private int worldHeight(int height) {
            return RenderScale.windowSize(height);
        }
    }

    /** Marks the start and end of the world pass and keeps world-sized resources at the scaled size. */
    @Mixin(GameRenderer.class)
    public static abstract class WorldPassMixin {

        /** The world pass begins right before the level is rendered. */
        @Inject(
                method = "render",
                at = @At(
                        value = "INVOKE",
                        target = "Lnet/minecraft/client/renderer/GameRenderer;renderLevel(FJLcom/mojang/blaze3d/vertex/PoseStack;)V"
                )
        )
        private void beginWorld(float partialTick, long nanoTime, boolean renderLevel, CallbackInfo ci) {
            // Must run before renderLevel so anything sized from the window or the main target
            // during the level pass sees the scaled values.
            RenderScale.beginWorld();
        }

        /** The first bind after the level ends the world pass; vanilla's bind is skipped when that handled it. */
        @WrapOperation(
                method = "render",
                at = @At(
                        value = "INVOKE",
                        target = "Lcom/mojang/blaze3d/pipeline/RenderTarget;bindWrite(Z)V",
                        ordinal = 0
                )
        )
        private void endWorld(RenderTarget framebuffer, boolean setViewport, Operation<Void> bind) {
            // Only the first bindWrite in render (ordinal 0) is the end of the world pass; when
            // endWorld returns true it has already bound, so calling vanilla too would bind twice.
            if (!RenderScale.endWorld()) bind.call(framebuffer, setViewport);
        }

        /** Resizes the world resources at the scaled size. */
        @WrapMethod(method = "resize")
        private void resizeWorld(int width, int height, Operation<Void> resize) {
            // RenderScale is told the real window size first; vanilla then resizes its world
            // resources to the scaled size.
            RenderScale.resizeWorld(width, height);
            resize.call(RenderScale.worldSize(width), RenderScale.worldSize(height));
        }

        @WrapMethod(method = "loadEffect")
        private void loadEffectOnWorld(ResourceLocation id, Operation<Void> load) {
            // Post effects are loaded inside the world scope so their buffers are sized to the
            // scaled target, not the window.
            RenderScale.scoped(() -> load.call(id));
        }
    }

    /** Builds the outline and transparency chains against the world target. */
    @Mixin(LevelRenderer.class)
    public static abstract class WorldChainsMixin {

        @WrapMethod(method = "initOutline")
        private void initOutlineOnWorld(Operation<Void> init) {
            // Like loadEffect, these chains are built against the world target so their sizes
            // match it.
            RenderScale.scoped(init::call);
        }

        @WrapMethod(method = "initTransparency")
        private void initTransparencyOnWorld(Operation<Void> init) {
            RenderScale.scoped(init::call);
        }
    }

    /** Lets the sharpening program replace the vanilla blit shader. */
    @Mixin(RenderTarget.class)
    public static abstract class SharpenBlitMixin {

        @WrapOperation(
                method = "_blitToScreen",
                at = @At(
                        value = "FIELD",
                        target = "Lnet/minecraft/client/renderer/GameRenderer;blitShader:Lnet/minecraft/client/renderer/ShaderInstance;"
                )
        )
        private ShaderInstance sharpenShader(GameRenderer renderer, Operation<ShaderInstance> getBlitShader) {
            // Every blit to screen passes through here; RenderScale may return vanilla's shader
            // unchanged.
            return RenderScale.blitShader(getBlitShader.call(renderer));
        }
    }
}
