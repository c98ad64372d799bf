package com.wellevo.linggango.linggango_tweaks.parry.client;

import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A short camera shake: {@link #startShake} sets how long and how hard, the camera angles get a random
 * jitter that fades out over the remaining ticks. A weaker shake never cuts a stronger one short.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT)
public final class CameraShakeManager {

    /** Degrees of jitter at intensity 1. */
    static final float MAX_DEGREES = 4.0F;

    private static final RandomSource RANDOM = RandomSource.m_216327_();
    private static int duration;
    private static int ticksLeft;
    private static float intensity;

    private CameraShakeManager() {}

    /** Shakes the camera for {@code ticks} ticks at {@code strength} (0..1, more is clamped). */
    public static void startShake(int ticks, float strength) {
        // A zero or negative shake is ignored, so a stored duration is always at least 1.
        if (ticks <= 0 || strength <= 0) return;
        strength = Math.min(1.0F, strength);
        // Keep whichever shake is stronger right now.
        if (current() > strength) return;
        duration = ticks;
        ticksLeft = ticks;
        intensity = strength;
    }

    /** The shake's strength at this moment, fading linearly to 0. */
    public static float current() {
        // Example: intensity 0.8, duration 20, 5 ticks left gives 0.2.
        return ticksLeft <= 0 || duration <= 0 ? 0.0F : intensity * ticksLeft / duration;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counts down once per client tick and stops at 0.
        if (event.phase == TickEvent.Phase.END && ticksLeft > 0) ticksLeft--;
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        float s = current();
        if (s <= 0) return;
        // Roll below gets half this amount.
        float amount = s * MAX_DEGREES;
        event.setPitch(event.getPitch() + (RANDOM.m_188501_() - 0.5F) * amount);
        event.setYaw(event.getYaw() + (RANDOM.m_188501_() - 0.5F) * amount);
        event.setRoll(event.getRoll() + (RANDOM.m_188501_() - 0.5F) * amount * 0.5F);
    }
}
