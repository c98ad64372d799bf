/*
 * Runs on each camera-angle computation, and only while CombatLayer.localKick is set. It adds the
 * summed pitch and roll of the local player's two CombatLayer instances, from of(player, false)
 * and of(player, true), onto the event's angles. The flag is cleared whenever the camera isn't the
 * local player or neither layer is kicking, so later frames return at once while it stays false.
 */
package com.wellevo.linggango.linggango_tweaks.client.anim;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jspecify.annotations.Nullable;

/**
 * adds the local player's dodge and guard camera kicks to the view's
 * pitch and roll.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CombatCamera {

    private CombatCamera() {
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (!CombatLayer.localKick) {
            return; // no kick running: touch nothing.
        }
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // A camera on any other entity gets no kick, and the flag is dropped so the following
        // frames skip this work.
        if (player == null || event.getCamera().m_90592_() != player) {
            CombatLayer.localKick = false;
            return;
        }
        float partial = (float) event.getPartialTick();
        CombatLayer dodge = kicking(CombatLayer.of(player, false));
        CombatLayer guard = kicking(CombatLayer.of(player, true));
        if (dodge == null && guard == null) {
            CombatLayer.localKick = false;
            return;
        }
        float pitch = 0f;
        float roll = 0f;
        // Both kicks add together, so a dodge and a guard running at once stack their pitch and
        // roll.
        if (dodge != null) {
            pitch += dodge.kickPitch(partial);
            roll += dodge.kickRoll(partial);
        }
        if (guard != null) {
            pitch += guard.kickPitch(partial);
            roll += guard.kickRoll(partial);
        }
        event.setPitch(event.getPitch() + pitch);
        event.setRoll(event.getRoll() + roll);
    }

    /**
     * Turns a missing layer or one that isn't kicking into null, so one check covers both cases.
     */
    private static @Nullable CombatLayer kicking(@Nullable CombatLayer layer) {
        return layer == null || !layer.kicking() ? null : layer;
    }
}
