/*
 * Draws full-screen shader passes over the main render target. ensure() lazily builds a work
 * target, two depth-copy targets, the effects and a pixel-sized quad. It rebuilds them when the
 * main size, the enabled-feature mask or a reload request changes, and a failed build is not
 * retried until one of those changes. Each frame the two capture methods copy depth into the copy
 * targets. render() then sets uniforms, draws the world pass into the work target, blits the color
 * back and clears the ready flags. renderFirstPerson() draws the rim pass either straight into the
 * main color texture behind a texture barrier or through the work target. All state is static and
 * shared by these paths.
 */
package com.wellevo.linggango.linggango_tweaks.lumalight;

import com.wellevo.linggango.linggango_tweaks.client.F1Stages;
import com.wellevo.linggango.linggango_tweaks.client.ShaderPackCompat;
import com.wellevo.linggango.linggango_tweaks.config.LumalightConfig;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.nio.FloatBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LightLayer;
import net.minecraftforge.common.ForgeConfigSpec;

import org.joml.Matrix4f;
import org.lwjgl.opengl.ARBTextureBarrier;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL45C;
import org.lwjgl.opengl.GLCapabilities;
import org.lwjgl.opengl.NVTextureBarrier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static org.lwjgl.opengl.GL11.GL_COLOR_BUFFER_BIT;
import static org.lwjgl.opengl.GL11.GL_DEPTH_BUFFER_BIT;
import static org.lwjgl.opengl.GL11.GL_NEAREST;
import static org.lwjgl.opengl.GL11.GL_TEXTURE_2D;
import static org.lwjgl.opengl.GL30.GL_COLOR_ATTACHMENT0;
import static org.lwjgl.opengl.GL30.GL_DRAW_FRAMEBUFFER;
import static org.lwjgl.opengl.GL30.GL_FRAMEBUFFER;
import static org.lwjgl.opengl.GL30.GL_FRAMEBUFFER_COMPLETE;
import static org.lwjgl.opengl.GL30.GL_READ_FRAMEBUFFER;

/**
 * Renders the LumaLight world post effect and, when the rim is enabled, the first-person
 * hand rim light.
 */
public final class PostEffectRenderer {
    private static final Logger LOGGER = LoggerFactory.getLogger("linggango_tweaks/lumalight");

    /**
     * Bit flags combined by featureMask(); a value of 3 means both passes are built.
     */
    private static final int FEATURE_WORLD = 1;
    private static final int FEATURE_RIM = 2;

    /**
     * Stays null when the rim feature was not part of the built mask.
     */
    private static EffectInstance worldEffect;
    private static EffectInstance handEffect;
    private static RenderTarget work;
    private static RenderTarget terrainDepth;
    private static RenderTarget entityDepth;
    private static VertexBuffer quad;
    /**
     * Framebuffer created on first in-place draw; -1 means none exists.
     */
    private static int inPlaceFbo = -1;
    /**
     * Texture id currently attached to inPlaceFbo. -1 forces a reattach and a fresh completeness
     * check.
     */
    private static int inPlaceColor = -1;
    private static boolean inPlaceComplete;
    //-1 unprobed, 0 scratch FBO, 1 GL45 textureBarrier, 2 ARB_texture_barrier, 3 NV_texture_barrier
    private static int barrierMode = -1;
    /**
     * Filled in by the one-time probe in barrierMode(); read it through dsa().
     */
    private static boolean dsa;

    /**
     * Size the current resources were built for; -1 when nothing is built.
     */
    private static int width = -1;
    private static int height = -1;
    private static int builtMask;
    /**
     * Set after a build error so ensure() stops retrying every frame while size and mask stay the
     * same.
     */
    private static boolean buildFailed;
    private static boolean reloadRequested;
    /**
     * Level and timestamp used by beginFrame to measure frame time and spot a level change.
     */
    private static ClientLevel exposureLevel;
    private static long lastFrameNanos;

    /**
     * True only between a successful capture and the end of render() in the same frame.
     */
    private static boolean terrainDepthReady;
    private static boolean entityDepthReady;
    /**
     * Smoothed value in 0..1, eased toward sky light / 15.
     */
    private static float skyExposure;

    private PostEffectRenderer() {
    }

    static void render() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing draws without a level and player, or while ShaderPackCompat asks for reduced
        // visuals.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || ShaderPackCompat.reducedVisuals()) {
            return;
        }

        RenderTarget main = minecraft.m_91385_();
        // ensure() returns false when no feature is enabled or the build failed, which skips the
        // frame.
        if (main.f_83915_ <= 0 || main.f_83916_ <= 0 || !ensure(main)) {
            return;
        }

        // beginFrame runs first because a level change resets skyExposure before it is eased.
        float dt = beginFrame(minecraft.f_91073_);
        updateSkyExposure(minecraft, dt);
        updateWorldUniforms(minecraft);
        draw(worldEffect, main);

        //Both depth copies must be captured again before the next frame uses them.
        terrainDepthReady = false;
        entityDepthReady = false;
    }

    /**
     * Copies the scene depth once solid terrain is drawn.
     */
    static void captureTerrainDepth() {
        // Both flags are cleared before any early return, so a skipped capture never leaves last
        // frame's depth marked usable.
        terrainDepthReady = false;
        entityDepthReady = false;

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || !LumalightConfig.RIM_ENABLED.get() || ShaderPackCompat.reducedVisuals()) {
            return;
        }

        RenderTarget main = minecraft.m_91385_();
        // terrainDepth exists only when the build included the rim feature.
        if (main.f_83915_ <= 0 || main.f_83916_ <= 0 || !ensure(main) || terrainDepth == null) {
            return;
        }

        copyDepth(main, terrainDepth);
        terrainDepthReady = true;
    }

    /**
     * Copies the scene depth again after entities and particles are drawn, provided the
     * terrain depth was captured this frame.
     */
    static void captureEntityDepth() {
        if (!terrainDepthReady) {
            return;
        }

        RenderTarget main = Minecraft.m_91087_().m_91385_();
        // Only compares against the built size instead of calling ensure(), so a resize between
        // stages skips the copy rather than rebuilding mid-frame.
        if (main.f_83915_ != width || main.f_83916_ != height || entityDepth == null) {
            return;
        }

        copyDepth(main, entityDepth);
        entityDepthReady = true;
    }

    private static void copyDepth(RenderTarget from, RenderTarget to) {
        // With direct state access a single depth blit copies the whole target. Otherwise the two
        // RenderTarget calls do the copy.
        if (dsa()) {
            GL45C.glBlitNamedFramebuffer(from.f_83920_, to.f_83920_,
                    0, 0, from.f_83915_, from.f_83916_,
                    0, 0, to.f_83915_, to.f_83916_,
                    GL_DEPTH_BUFFER_BIT, GL_NEAREST);
        } else {
            to.m_83945_(from);
            from.m_83947_(false);
        }
    }

    /**
     * Draws the rim light over the first-person hand when the hand is visible.
     */
    public static void renderFirstPerson() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || !LumalightConfig.RIM_ENABLED.get() || ShaderPackCompat.reducedVisuals()) {
            return;
        }

        // Each check from here returns early in a case where the hand rim should not be drawn,
        // including spectator mode or a missing game mode.
        if (F1Stages.hidesHands(minecraft.f_91066_.f_92062_)) {
            return;
        }
        if (!minecraft.f_91066_.m_92176_().m_90612_()) {
            return;
        }
        if (minecraft.m_91288_() instanceof LivingEntity camera && camera.m_5803_()) {
            return;
        }
        if (minecraft.f_91072_ == null || minecraft.f_91072_.m_105295_() == GameType.SPECTATOR) {
            return;
        }

        RenderTarget main = minecraft.m_91385_();
        // handEffect is null when the renderer was built without the rim feature.
        if (main.f_83915_ <= 0 || main.f_83916_ <= 0 || !ensure(main) || handEffect == null) {
            return;
        }

        // The hand pass always enables the depth cut and uses RimMode 2, while the world pass uses
        // 0 or 1. The far plane is floored at 16.
        updateRimUniforms(handEffect, true, 2, farPlane(minecraft));
        if (!drawInPlace(handEffect, main)) {
            draw(handEffect, main);
        }
    }

    /**
     * Draws straight onto the main target's color texture behind a texture barrier.
     * Returns false when that is not possible, so the caller falls back to the work target.
     */
    private static boolean drawInPlace(EffectInstance effect, RenderTarget main) {
        // In-place drawing needs the main target's filter field to equal GL_NEAREST and some
        // texture-barrier path; mode 0 means none.
        if (main.f_83922_ != GL_NEAREST || barrierMode() == 0) {
            return false;
        }

        if (inPlaceFbo < 0) {
            inPlaceFbo = GlStateManager.glGenFramebuffers();
        }

        int color = main.m_83975_();
        GlStateManager._glBindFramebuffer(GL_FRAMEBUFFER, inPlaceFbo);
        // Reattaching and checking completeness only when the color texture id changes keeps this
        // to one check per texture.
        if (color != inPlaceColor) {
            GlStateManager._glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, color, 0);
            inPlaceColor = color;
            inPlaceComplete = GlStateManager.glCheckFramebufferStatus(GL_FRAMEBUFFER) == GL_FRAMEBUFFER_COMPLETE;
        }
        if (!inPlaceComplete) {
            // Rebinds the main target so the scratch FBO is not left bound when falling back.
            main.m_83947_(true);
            return false;
        }

        GlStateManager._viewport(0, 0, width, height);
        // The shader samples the same color texture it writes to, and the barrier makes earlier
        // writes visible to those reads.
        textureBarrier();
        // Blending is off so the quad's output replaces the pixels instead of mixing with them.
        RenderSystem.disableBlend();
        effect.m_108966_();
        drawQuad();
        effect.m_108965_();
        main.m_83947_(true);
        return true;
    }

    private static int barrierMode() {
        if (barrierMode < 0) {
            GLCapabilities caps = GL.getCapabilities();
            dsa = caps.OpenGL45 || caps.GL_ARB_direct_state_access;
            // The probe runs once and closeNow() never resets it. The order is core GL 4.5, then
            // ARB, then NV, and 0 means the work-target path.
            barrierMode = caps.OpenGL45 ? 1 : caps.GL_ARB_texture_barrier ? 2 : caps.GL_NV_texture_barrier ? 3 : 0;
        }
        return barrierMode;
    }

    private static boolean dsa() {
        barrierMode();
        return dsa;
    }

    /**
     * Forces the next in-place draw to reattach and recheck, since the main target may now own a
     * different color texture.
     */
    public static void targetRebuilt() {
        inPlaceColor = -1;
    }

    /**
     * Mode 0 or unprobed does nothing; drawInPlace only calls this after barrierMode() returned
     * nonzero.
     */
    private static void textureBarrier() {
        switch (barrierMode) {
            case 1 -> GL45C.glTextureBarrier();
            case 2 -> ARBTextureBarrier.glTextureBarrier();
            case 3 -> NVTextureBarrier.glTextureBarrierNV();
            default -> {
            }
        }
    }

    private static void drawQuad() {
        quad.m_85921_();
        quad.m_166882_();
        VertexBuffer.m_85931_();
    }

    /**
     * Draws into the work target, then blits only color into main, leaving main's depth alone.
     * Both branches end with main bound.
     */
    private static void draw(EffectInstance effect, RenderTarget main) {
        work.m_83947_(true);
        RenderSystem.disableBlend();
        effect.m_108966_();
        drawQuad();
        effect.m_108965_();

        //Copy the result back onto the main target; only the color buffer is copied.
        if (dsa()) {
            GL45C.glBlitNamedFramebuffer(work.f_83920_, main.f_83920_,
                    0, 0, width, height, 0, 0, width, height,
                    GL_COLOR_BUFFER_BIT, GL_NEAREST);
            main.m_83947_(true);
        } else {
            GlStateManager._glBindFramebuffer(GL_READ_FRAMEBUFFER, work.f_83920_);
            GlStateManager._glBindFramebuffer(GL_DRAW_FRAMEBUFFER, main.f_83920_);
            GlStateManager._glBlitFrameBuffer(0, 0, width, height,
                    0, 0, width, height, GL_COLOR_BUFFER_BIT, GL_NEAREST);
            main.m_83947_(true);
        }
    }

    /**
     * Examples: rim only gives 3, cartoon or celestial only gives 1, nothing enabled gives 0. The
     * rim feature always pulls in the world pass.
     */
    private static int featureMask() {
        boolean rim = LumalightConfig.RIM_ENABLED.get();
        boolean world = LumalightConfig.CARTOON_ENABLED.get() || celestialEnabled();
        return (world || rim ? FEATURE_WORLD : 0) | (rim ? FEATURE_RIM : 0);
    }

    private static boolean celestialEnabled() {
        return LumalightConfig.ATMOSPHERE_ENABLED.get()
                && LumalightConfig.CELESTIAL_LIGHTING_ENABLED.get();
    }

    private static boolean ensure(RenderTarget main) {
        // A pending reload tears everything down so the checks below see a changed state and
        // rebuild.
        if (reloadRequested) {
            closeNow();
            reloadRequested = false;
        }

        int mask = featureMask();
        boolean sameState = width == main.f_83915_ && height == main.f_83916_ && builtMask == mask;
        // If size and mask are unchanged, the earlier outcome is reused: built, failed, or nothing
        // to build.
        if (sameState && (work != null || buildFailed || mask == 0)) {
            return work != null;
        }

        // Any change discards all resources and resets exposure timing before the new build.
        closeNow();
        width = main.f_83915_;
        height = main.f_83916_;
        builtMask = mask;
        // Recording size and mask even for 0 lets the next frame take the shortcut above.
        if (mask == 0) {
            return false;
        }

        try {
            build(main, mask);
            return true;
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Could not create the LumaLight post-processing passes", e);
            // closeNow() clears size, mask and buildFailed, so they are set again afterwards to
            // keep the shortcut from retrying every frame.
            closeNow();
            buildFailed = true;
            width = main.f_83915_;
            height = main.f_83916_;
            builtMask = mask;
            return false;
        }
    }

    private static void build(RenderTarget main, int mask) throws IOException {
        Minecraft minecraft = Minecraft.m_91087_();
        // The orthographic projection maps pixel coordinates, and z 500 sits inside its 0.1 to
        // 1000 range. The quad covers exactly the built width and height, which is why a resize
        // needs a rebuild.
        Matrix4f projection = new Matrix4f().setOrtho(0.0f, main.f_83915_, 0.0f, main.f_83916_, 0.1f, 1000.0f);
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        builder.m_5483_(0.0, 0.0, 500.0).m_5752_();
        builder.m_5483_(main.f_83915_, 0.0, 500.0).m_5752_();
        builder.m_5483_(main.f_83915_, main.f_83916_, 500.0).m_5752_();
        builder.m_5483_(0.0, main.f_83916_, 500.0).m_5752_();
        quad = new VertexBuffer(VertexBuffer.Usage.STATIC);
        quad.m_85921_();
        quad.m_231221_(builder.m_231175_());
        VertexBuffer.m_85931_();

        // Color-only target that receives the pass output before the blit back.
        work = target(main, false);
        worldEffect = effect(minecraft, "world", main, projection);
        // Without the rim feature both depth samplers get the same supplier as DepthSampler, so
        // the world shader still has textures bound.
        if ((mask & FEATURE_RIM) == 0) {
            worldEffect.m_108954_("TerrainDepthSampler", main::m_83980_);
            worldEffect.m_108954_("EntityDepthSampler", main::m_83980_);
            return;
        }

        // Depth-capable copy targets, given a stencil when main has one.
        RenderTarget terrain = target(main, true);
        RenderTarget entity = target(main, true);
        terrainDepth = terrain;
        entityDepth = entity;
        worldEffect.m_108954_("TerrainDepthSampler", terrain::m_83980_);
        worldEffect.m_108954_("EntityDepthSampler", entity::m_83980_);

        handEffect = effect(minecraft, "rim_light", main, projection);
        // The hand pass reads main's own texture for both depth samplers rather than the frame
        // copies.
        handEffect.m_108954_("TerrainDepthSampler", main::m_83980_);
        handEffect.m_108954_("EntityDepthSampler", main::m_83980_);
    }

    private static RenderTarget target(RenderTarget main, boolean depth) {
        TextureTarget target = new TextureTarget(main.f_83915_, main.f_83916_, depth, Minecraft.f_91002_);
        if (depth && main.isStencilEnabled()) {
            target.enableStencil();
        }
        return target;
    }

    private static EffectInstance effect(Minecraft minecraft, String name, RenderTarget main, Matrix4f projection)
            throws IOException {
        EffectInstance effect = new EffectInstance(minecraft.m_91098_(),
                "linggango_tweaks:lumalight_" + name);
        effect.m_108954_("DiffuseSampler", main::m_83975_);
        effect.m_108954_("DepthSampler", main::m_83980_);
        // ProjMat and OutSize are set only here, so they stay valid only for the size built.
        effect.m_108960_("ProjMat").m_5679_(projection);
        effect.m_108960_("OutSize").m_7971_(main.f_83915_, main.f_83916_);
        return effect;
    }

    private static float farPlane(Minecraft minecraft) {
        return Math.max(minecraft.f_91063_.m_172790_(), 16.0f);
    }

    /**
     * Eases the sky exposure toward the sky light level at the player's position.
     */
    private static void updateSkyExposure(Minecraft minecraft, float dt) {
        float target = 0.0f;
        if (minecraft.f_91074_ != null && minecraft.f_91073_.m_6042_().f_223549_()) {
            // Sky light divided by 15 gives 0..1; for example, level 12 gives 0.8. When the
            // dimension flag is false the target stays 0.
            target = minecraft.f_91073_.m_45517_(LightLayer.SKY, minecraft.f_91074_.m_20183_()) / 15.0f;
        }
        // Exponential easing that depends on frame time: dt 1/60 gives about 0.036, and the 0.1
        // cap gives about 0.197.
        float blend = 1.0f - (float) Math.exp(-dt * 2.2f);
        skyExposure = Mth.m_14179_(blend, skyExposure, target);
    }

    private static void updateWorldUniforms(Minecraft minecraft) {
        ClientLevel level = minecraft.f_91073_;
        boolean cartoon = LumalightConfig.CARTOON_ENABLED.get();
        float daylight = AtmosphereEngine.daylight(level);

        // ScreenTime packs the built size, the level value divided by 20, and the engine's
        // daylight.
        set4(worldEffect, "ScreenTime", width, height, level.m_46467_() / 20.0f, daylight);
        set4(worldEffect, "WeatherPoster",
                level.m_46722_(1.0f), level.m_46661_(1.0f),
                LumalightConfig.POSTERIZATION_LEVELS.get(),
                LumalightConfig.POSTERIZATION_STRENGTH.get().floatValue());
        // Every flag is 1 only when both its own setting and the cartoon master switch are on.
        set4(worldEffect, "Flags0",
                flag(LumalightConfig.POSTERIZATION, cartoon),
                flag(LumalightConfig.CONTACT_SHADOWS, cartoon),
                flag(LumalightConfig.SKY_OUTLINES, cartoon),
                flag(LumalightConfig.WATER_RIMS, cartoon));
        set4(worldEffect, "Flags1",
                flag(LumalightConfig.LEAF_RIMS, cartoon),
                flag(LumalightConfig.CHROMATIC_EDGES, cartoon),
                flag(LumalightConfig.NIGHT_EMISSIVE, cartoon),
                flag(LumalightConfig.WEATHER_PALETTE, cartoon));
        set4(worldEffect, "SunLight",
                LumalightConfig.SUNLIGHT_RED.get().floatValue(),
                LumalightConfig.SUNLIGHT_GREEN.get().floatValue(),
                LumalightConfig.SUNLIGHT_BLUE.get().floatValue(),
                LumalightConfig.SUNLIGHT_STRENGTH.get().floatValue());
        set4(worldEffect, "MoonLight",
                LumalightConfig.MOONLIGHT_RED.get().floatValue(),
                LumalightConfig.MOONLIGHT_GREEN.get().floatValue(),
                LumalightConfig.MOONLIGHT_BLUE.get().floatValue(),
                LumalightConfig.MOONLIGHT_STRENGTH.get().floatValue());
        set4(worldEffect, "Celestial",
                celestialEnabled() ? 1.0f : 0.0f, skyExposure,
                level.m_6042_().f_223549_() ? 1.0f : 0.0f,
                cartoon ? 1.0f : 0.0f);

        // The world pass uses the depth cut only when built with the rim feature and terrain depth
        // was captured this frame. RimMode is 1 only when entity depth was also captured.
        updateRimUniforms(worldEffect,
                (builtMask & FEATURE_RIM) != 0 && terrainDepthReady,
                entityDepthReady ? 1 : 0, farPlane(minecraft));
    }

    private static void updateRimUniforms(EffectInstance effect, boolean cut, int evidence, float farPlane) {
        float max = LumalightConfig.RIM_MAX_DISTANCE.get().floatValue();
        set4(effect, "RimData", cut ? 1.0f : 0.0f,
                LumalightConfig.RIM_THICKNESS.get().floatValue(),
                LumalightConfig.RIM_STRENGTH.get().floatValue(),
                LumalightConfig.RIM_DARKNESS_CUTOFF.get().floatValue());
        set4(effect, "RimColor",
                LumalightConfig.RIM_COLOR_RED.get().floatValue(),
                LumalightConfig.RIM_COLOR_GREEN.get().floatValue(),
                LumalightConfig.RIM_COLOR_BLUE.get().floatValue(),
                LumalightConfig.RIM_SCENE_INFLUENCE.get().floatValue());
        // DepthData packs the threshold, max distance, the fixed 0.05 and the far plane.
        set4(effect, "DepthData",
                LumalightConfig.RIM_DEPTH_THRESHOLD.get().floatValue(), max, 0.05f, farPlane);
        set1(effect, "RimMode", evidence);
    }

    private static float flag(ForgeConfigSpec.BooleanValue setting, boolean master) {
        return master && setting.get() ? 1.0f : 0.0f;
    }

    private static void set1(EffectInstance effect, String name, float value) {
        Uniform uniform = effect.m_108952_(name);
        // Skips the upload when the stored value already matches; a uniform the shader does not
        // declare is ignored.
        if (uniform != null && uniform.m_166761_().get(0) != value) {
            uniform.m_5985_(value);
        }
    }

    private static void set4(EffectInstance effect, String name, float x, float y, float z, float w) {
        Uniform uniform = effect.m_108952_(name);
        if (uniform == null) {
            return;
        }
        FloatBuffer values = uniform.m_166761_();
        // All four stored components are compared, and any difference uploads the whole vector.
        if (values.get(0) != x || values.get(1) != y || values.get(2) != z || values.get(3) != w) {
            uniform.m_5805_(x, y, z, w);
        }
    }

    /**
     * Returns the seconds since the previous frame, capped at 0.1; a new level resets the
     * timing and the sky exposure.
     */
    private static float beginFrame(ClientLevel level) {
        if (exposureLevel != level) {
            exposureLevel = level;
            lastFrameNanos = 0L;
            skyExposure = 0.0f;
        }

        long now = System.nanoTime();
        // The first frame after a reset assumes 1/60 s. Longer gaps are capped, so a 250 ms stall
        // counts as 0.1.
        float dt = lastFrameNanos == 0L ? 1.0f / 60.0f : Math.min((now - lastFrameNanos) / 1.0e9f, 0.1f);
        lastFrameNanos = now;
        return dt;
    }

    static void reload() {
        // Only flags the request; teardown happens in the next ensure() on the render path.
        // Clearing buildFailed lets a failed build retry.
        reloadRequested = true;
        buildFailed = false;
    }

    static void close() {
        closeNow();
    }

    /**
     * Frees every GL resource and resets all state except the barrier and DSA probe results.
     */
    private static void closeNow() {
        if (worldEffect != null) {
            worldEffect.close();
        }
        if (handEffect != null) {
            handEffect.close();
        }
        if (work != null) {
            work.m_83930_();
        }
        if (terrainDepth != null) {
            terrainDepth.m_83930_();
        }
        if (entityDepth != null) {
            entityDepth.m_83930_();
        }
        if (quad != null) {
            quad.close();
        }
        if (inPlaceFbo >= 0) {
            GlStateManager._glDeleteFramebuffers(inPlaceFbo);
        }

        quad = null;
        inPlaceFbo = -1;
        inPlaceColor = -1;
        inPlaceComplete = false;
        worldEffect = null;
        handEffect = null;
        work = null;
        terrainDepth = null;
        entityDepth = null;
        width = -1;
        height = -1;
        builtMask = 0;
        buildFailed = false;
        reloadRequested = false;
        exposureLevel = null;
        lastFrameNanos = 0L;
        terrainDepthReady = false;
        entityDepthReady = false;
        skyExposure = 0.0f;
    }
}
