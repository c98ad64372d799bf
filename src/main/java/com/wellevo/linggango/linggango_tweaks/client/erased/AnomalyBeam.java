/*
 * Draws a vertical beam at a stored block position in each frame's after-particles stage, only
 * while the client level's dimension key equals `Level.f_46430_` and the camera is within 700
 * blocks horizontally. `set` writes the target and the render handler reads it once into a local,
 * so a clear between its null check and the draw cannot affect the current frame. The beam is
 * centered on the block and spans the whole world height from the level's minimum Y, with fog
 * pushed out during the draw and restored after it.
 */
package com.wellevo.linggango.linggango_tweaks.client.erased;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The light pillar over the anomaly. Vanilla's beacon beam texture drawn with
 * fog pushed far out, so it stays fully bright at any distance it is drawn at.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AnomalyBeam {
    private static final ResourceLocation BEAM = new ResourceLocation("textures/entity/beacon_beam.png");
    /**
     * Red, green and blue channels in the 0..1 range.
     */
    private static final float[] COLOR = {1.0F, 0.74F, 0.28F};
    private static final double MAX_DISTANCE = 700.0;
    private static final float CORE = 1.4F;
    private static final float GLOW = 2.6F;
    private static final float NO_FOG = 1.0E6F;

    /**
     * Volatile so that a write made by `set` on any thread is seen by the next render read.
     */
    private static volatile BlockPos target;

    private AnomalyBeam() {
    }

    /** Sets the beam position; inactive removes the beam. */
    public static void set(boolean active, BlockPos pos) {
        // Passing `active` with a null `pos` also hides the beam, because the render handler
        // returns on null.
        target = active ? pos : null;
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        BlockPos pos = target;
        Minecraft mc = Minecraft.m_91087_();
        if (pos == null || mc.f_91073_ == null || mc.f_91073_.m_46472_() != Level.f_46430_) return;

        Vec3 cam = event.getCamera().m_90583_();
        double dx = pos.m_123341_() + 0.5 - cam.f_82479_;
        double dz = pos.m_123343_() + 0.5 - cam.f_82481_;
        // Compares squared values, so no square root is needed, and height is ignored. For
        // example, `dx = dz = 500` gives 500000, which is above 490000, so the beam is skipped
        // even though each axis alone is under 700.
        if (dx * dx + dz * dz > MAX_DISTANCE * MAX_DISTANCE) return;

        int minY = mc.f_91073_.m_141937_();
        int height = mc.f_91073_.m_141928_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        // Fog is pushed out for this draw only and restored afterwards.
        float fogStart = RenderSystem.getShaderFogStart();
        float fogEnd = RenderSystem.getShaderFogEnd();
        RenderSystem.setShaderFogStart(NO_FOG);
        // The fog end is set to twice the start so it stays beyond it.
        RenderSystem.setShaderFogEnd(2.0F * NO_FOG);
        poseStack.m_85836_();
        // The pose is camera-relative, so this moves the origin to the block center horizontally
        // and to the bottom of the world vertically.
        poseStack.m_85837_(dx, minY - cam.f_82480_, dz);
        BeaconRenderer.m_112184_(
                poseStack, buffers, BEAM, event.getPartialTick(),
                1.0F, mc.f_91073_.m_46467_(), 0, height, COLOR, CORE, GLOW);
        poseStack.m_85849_();
        buffers.m_109911_();
        RenderSystem.setShaderFogStart(fogStart);
        RenderSystem.setShaderFogEnd(fogEnd);
    }
}
