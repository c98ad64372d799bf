package com.wellevo.linggango.linggango_tweaks.client;

import com.wellevo.linggango.linggango_tweaks.client.panorama.PanoramaCapture;
import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.logging.LogUtils;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.opengl.GL11;
import org.slf4j.Logger;

/**
 * Render scale: the 3D world renders into a scaled target, which is then upscaled (plain,
 * pixelated or FSR, optionally sharpened) onto the main target. While the world scope is
 * open, binds of the main target and the window size resolve to the scaled target.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class RenderScale {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** How long a dynamic frame rate is sampled before the render scale steps again. */
    private static final long SAMPLE_NANOS = 2_000_000_000L;

    /** How long the render scale holds once a step down did not pay off. */
    private static final long FAILED_STEP_HOLD_NANOS = 60_000_000_000L;

    /** Dynamic mode moves the scale in steps of this many percent. */
    private static final int STEP = 10;

    private static TextureTarget world;
    private static TextureTarget upscaled;

    /** Upscale, FSR EASU and RCAS sharpen shaders; null when they failed to load. */
    private static ShaderInstance upscaleShader;
    private static ShaderInstance easuShader;
    private static ShaderInstance rcasShader;

    /** The shader substituted for the blit in progress (null = plain blit). */
    private static ShaderInstance blitOverride;

    /** Nesting depth of the world-render scope (0 outside it). */
    private static int scope;

    /** One {@code beginWorld} awaiting its {@code endWorld}. */
    private static boolean worldOpen;

    /** The scale the targets are currently allocated at (see {@link #apply}). */
    private static int appliedPercent = 100;

    /** The dynamic scale while it is driving, -1 when it is off (no target fps, or a panorama capture). */
    private static int dynamicPercent = -1;

    /** Frame-rate sample window start, 0 = not sampling. */
    private static long sampleStart;
    private static int sampleFrames;

    /** The frame rate measured just before the last step down (0 = nothing to judge yet). */
    private static float fpsBeforeDrop;

    private static long holdUntil;

    private RenderScale() {
    }

    /** {@code RenderTarget.bindWrite} substitutes this for the main target while {@linkplain #scope} holds. */
    public static RenderTarget mainTarget(RenderTarget original) {
        return inScope() ? world : original;
    }

    /** The window size as seen inside the world scope. */
    public static int windowSize(int original) {
        return inScope() ? scaled(original) : original;
    }

    /** The size the world target comes out at for a given window size. */
    public static int worldSize(int windowSize) {
        return world != null ? scaled(windowSize) : windowSize;
    }

    /** The world target follows the window at the current scale. */
    public static void resizeWorld(int windowWidth, int windowHeight) {
        if (world != null) {
            world.m_83941_(scaled(windowWidth), scaled(windowHeight), Minecraft.f_91002_);
        }
    }

    /**
     * Runs a task inside the world scope, so main-target binds and window sizes resolve to
     * the scaled target. Runs it plainly when no scaled target exists.
     */
    public static void scoped(Runnable task) {
        if (world == null) {
            task.run();
            return;
        }
        // Nested scopes stack on one counter. The finally block restores the depth even if the
        // task throws.
        scope++;
        try {
            task.run();
        } finally {
            scope--;
        }
    }

    /** Applies the desired scale and opens the world scope. */
    public static void beginWorld() {
        Minecraft mc = Minecraft.m_91087_();
        int desired = desiredPercent(mc);
        // Reallocation happens only when the desired scale changes. This can be every sample step
        // in dynamic mode.
        if (desired != appliedPercent) apply(mc, desired);
        if (world == null) return;

        // Mirror the main target's stencil buffer onto the world target.
        if (mc.m_91385_().isStencilEnabled() && !world.isStencilEnabled()) world.enableStencil();

        scope++;
        worldOpen = true;
        // Binding after the scope opens means the world target, not the main one, receives this
        // frame's world rendering.
        world.m_83947_(true);
    }

    /**
     * Closes the world scope and blits the scaled world onto the main target, upscaling and
     * optionally sharpening. Returns whether a world scope was open.
     */
    public static boolean endWorld() {
        // Guards against an end without a begin, and against a begin that returned early because
        // no scaled target existed.
        if (!worldOpen) return false;
        worldOpen = false;
        scope--;
        RenderTarget window = Minecraft.m_91087_().m_91385_();
        DisplayClientConfig.Upscaler mode = DisplayClientConfig.renderScaleUpscaler();
        // FSR needs headroom to upscale into; at 100 it falls through to the smooth path
        // (and its sharpener) instead.
        boolean fsr = mode == DisplayClientConfig.Upscaler.FSR && appliedPercent < 100 && easuShader != null;
        boolean linear = mode != DisplayClientConfig.Upscaler.PIXELATED && !fsr;
        int sharpness = DisplayClientConfig.renderScaleSharpness();
        // 100 = off.
        boolean sharpen = sharpness > 100 && rcasShader != null && (!linear || upscaleShader != null);
        // A separate RCAS pass runs after FSR or a linear upscale. Pixelated output gets RCAS
        // straight in its single pass.
        boolean sharpenAfter = sharpen && (fsr || linear);
        int filter = linear ? GL11.GL_LINEAR : GL11.GL_NEAREST;
        // The sampling filter is changed only when it differs, so no texture parameter call is
        // made each frame.
        if (world.f_83922_ != filter) {
            world.m_83936_(filter);
        }

        prepareUpscaled(sharpenAfter ? window : null);

        // With a separate sharpen pass, the first pass goes into the intermediate target.
        RenderTarget into = sharpenAfter ? upscaled : window;

        // EASU's Con0 from the input-to-output resolution ratio.
        if (fsr) {
            // The reciprocals come from the target that EASU writes into. That is the intermediate
            // target when a sharpen pass follows, otherwise the main target.
            float rcpViewW = 1.0f / into.f_83915_;
            float rcpViewH = 1.0f / into.f_83916_;
            easuShader.m_173356_("Con0").m_5805_(
                    world.f_83915_ * rcpViewW,
                    world.f_83916_ * rcpViewH,
                    0.5f * world.f_83915_ * rcpViewW - 0.5f,
                    0.5f * world.f_83916_ * rcpViewH - 0.5f);
        }
        // Sharpness as a power of two: 300 -> 1.0, each 100 below halves it.
        if (sharpen) {
            rcasShader.m_173356_("Sharpness").m_5985_((float) Math.pow(2.0, (sharpness - 300) / 100.0));
        }

        into.m_83947_(true);
        // Shader choice: FSR uses EASU. A linear pass with sharpening after it uses the plain
        // upscale shader. Pixelated with sharpening sharpens in one pass. Anything else is a plain
        // blit.
        blit(world, into, fsr ? easuShader : sharpenAfter ? upscaleShader : sharpen ? rcasShader : null);
        if (sharpenAfter) {
            window.m_83947_(true);
            blit(upscaled, window, rcasShader);
        }
        return true;
    }

    /** Substitutes the blit shader while an upscale pass is blitting. */
    public static ShaderInstance blitShader(ShaderInstance original) {
        return blitOverride != null ? blitOverride : original;
    }

    private static void blit(RenderTarget from, RenderTarget to, ShaderInstance override) {
        blitOverride = override;
        try {
            from.m_83957_(to.f_83915_, to.f_83916_, true);
        } finally {
            // The override is cleared even if the blit throws, so later blits are not affected by
            // a stale shader.
            blitOverride = null;
        }
    }

    /** Keeps the intermediate target at the main target's size, or frees it when given null. */
    private static void prepareUpscaled(RenderTarget window) {
        if (window == null) {
            if (upscaled != null) {
                upscaled.m_83930_();
                upscaled = null;
            }
        } else if (upscaled == null) {
            upscaled = new TextureTarget(window.f_83915_, window.f_83916_, false, Minecraft.f_91002_);
        } else if (upscaled.f_83915_ != window.f_83915_ || upscaled.f_83916_ != window.f_83916_) {
            upscaled.m_83941_(window.f_83915_, window.f_83916_, Minecraft.f_91002_);
        }
    }

    /**
     * The scale to render at. With a target frame rate set, the scale moves dynamically
     * between a floor and the configured ceiling; panorama captures always render at 100.
     */
    private static int desiredPercent(Minecraft mc) {
        int ceiling = DisplayClientConfig.renderScale();
        int target = DisplayClientConfig.renderScaleTargetFps();
        if (target <= 0 || PanoramaCapture.isActive()) {
            dynamicPercent = -1;
            return PanoramaCapture.isActive() ? 100 : ceiling;
        }

        // Never below 25% or half the ceiling, never above the ceiling.
        int floor = Math.max(25, ceiling / 2);
        // The first frame after dynamic mode turns on starts at the ceiling. After that, a config
        // change clamps the current value into the new floor..ceiling range.
        dynamicPercent = dynamicPercent < 0 ? ceiling : Mth.m_14045_(dynamicPercent, floor, ceiling);
        long now = System.nanoTime();

        // Sample only while no screen is open.
        if (mc.f_91080_ == null && sampleStart != 0L) {
            sampleFrames++;
            if (now - sampleStart < SAMPLE_NANOS) return dynamicPercent;

            // Worked example: 120 frames over 2.0 s gives 60 fps.
            float fps = sampleFrames * 1e9f / (now - sampleStart);
            int stepTarget = targetFps(mc);
            sampleStart = 0L;

            if (fpsBeforeDrop > 0f) {
                // The step down just ran: a real gain keeps the new resolution, anything
                // less bounces it straight back and holds there.
                if (fps < fpsBeforeDrop * 1.05f) {
                    dynamicPercent = Math.min(ceiling, dynamicPercent + STEP);
                    holdUntil = now + FAILED_STEP_HOLD_NANOS;
                }
                fpsBeforeDrop = 0f;
            } else if (now < holdUntil) {
                return dynamicPercent;
            } else if (fps < stepTarget * 0.95f && dynamicPercent > floor) {
                // Below the target: one step of resolution down.
                fpsBeforeDrop = fps;
                dynamicPercent = Math.max(floor, dynamicPercent - STEP);
            } else if (dynamicPercent < ceiling) {
                // Step up only if the projected rate (fps scaling with pixel count) still
                // clears the target with 5% to spare.
                int candidate = Math.min(ceiling, dynamicPercent + STEP);
                // Worked example: going 70 to 80 gives ratio 0.875. At 100 fps the projection is
                // 100 × 0.766 ≈ 76.6, so the step happens only if the target is below about 73.
                float ratio = (float) dynamicPercent / candidate;
                if (fps * ratio * ratio > stepTarget * 1.05f) dynamicPercent = candidate;
            }
            return dynamicPercent;
        }

        // Restart the sample; none while a screen is open.
        sampleStart = mc.f_91080_ != null ? 0L : now;
        sampleFrames = 0;
        return dynamicPercent;
    }

    /** The rate to chase: the target, capped by the frame rate limit and, with VSync, the refresh rate. */
    private static int targetFps(Minecraft mc) {
        int fps = DisplayClientConfig.renderScaleTargetFps();
        int framerate = mc.f_91066_.m_232035_().m_231551_();
        // 260 is taken as the unlimited frame rate setting. Only values below it cap the target.
        if (framerate < 260) fps = Math.min(fps, framerate);
        // With VSync on, the target is capped at the monitor refresh rate.
        if (mc.f_91066_.m_231817_().m_231551_()) fps = Math.min(fps, mc.m_91268_().m_85377_());
        return fps;
    }

    /**
     * (Re)allocates the world target at a new scale. When the scaled target appears or goes
     * away, the level renderer and the active post effect are rebuilt around the new target.
     */
    private static void apply(Minecraft mc, int percent) {
        appliedPercent = percent;
        RenderTarget window = mc.m_91385_();
        // True exactly when the world target is about to appear (percent leaves 100) or disappear
        // (percent returns to 100). A resize between two non-100 scales leaves this false.
        boolean swapped = (percent == 100) == (world != null);

        if (percent == 100 && world != null) {
            world.m_83930_();
            world = null;
            prepareUpscaled(null);
        } else if (percent != 100 && world == null) {
            // The world target is created with a depth buffer, because the level renders into it.
            // The intermediate target has no depth buffer.
            world = new TextureTarget(scaled(window.f_83915_), scaled(window.f_83916_), true, Minecraft.f_91002_);
        }
        // The game renderer is resized at the window size. Its own sizes inside the world scope go
        // through the size substitution.
        mc.f_91063_.m_109097_(window.f_83915_, window.f_83916_);

        if (swapped) {
            mc.f_91060_.m_6213_(mc.m_91098_());
            PostChain effect = mc.f_91063_.m_109149_();
            if (effect != null) {
                // The active post effect is reloaded by name so its chain binds to the new target.
                mc.f_91063_.m_109128_(new ResourceLocation(effect.m_110022_()));
            }
        }
    }

    private static boolean inScope() {
        // Substitutions apply only on the render thread. Other threads always see the main target
        // and the real window size.
        return scope > 0 && RenderSystem.isOnRenderThread();
    }

    /** Scales a window size by the applied percent, never below 1. */
    private static int scaled(int size) {
        // Worked example: 1920 at 67% gives 1286.4, rounded to 1286. A size of 1 at 25% still
        // gives 1.
        return Math.max(1, Math.round(size * appliedPercent / 100f));
    }

    @SubscribeEvent
    public static void onDebugText(CustomizeGuiOverlayEvent.DebugText event) {
        Minecraft mc = Minecraft.m_91087_();
        // Shown on the debug screen whenever the scale is not 100 or the dynamic scale is active.
        if (!mc.f_91066_.f_92063_ || (appliedPercent == 100 && dynamicPercent < 0)) return;
        event.getLeft().add("Render scale: " + appliedPercent + "%"
                + (dynamicPercent < 0 ? "" : " (dynamic)"));
    }

    @Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModEvents {
        private ModEvents() {
        }

        @SubscribeEvent
        public static void onRegisterShaders(RegisterShadersEvent event) {
            register(event, "render_upscale", shader -> upscaleShader = shader);
            register(event, "render_easu", shader -> easuShader = shader);
            register(event, "render_rcas", shader -> rcasShader = shader);
        }

        /** A shader that fails to load is left null, so its upscaler falls back to a plain stretch. */
        private static void register(RegisterShadersEvent event, String name, Consumer<ShaderInstance> sink) {
            try {
                event.registerShader(new ShaderInstance(event.getResourceProvider(),
                        new ResourceLocation("linggango_tweaks", name), DefaultVertexFormat.f_166850_), sink);
            } catch (Exception e) {
                sink.accept(null);
                LOGGER.warn("Render scale shader {} failed to load, that upscaler falls back to a plain stretch", name, e);
            }
        }
    }
}
