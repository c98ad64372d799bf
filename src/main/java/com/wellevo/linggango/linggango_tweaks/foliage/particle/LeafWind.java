package com.wellevo.linggango.linggango_tweaks.foliage.particle;

import com.wellevo.linggango.linggango_tweaks.config.FoliageClientConfig;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Geo;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Rng;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jspecify.annotations.NonNull;

/**
 * The shared wind the falling-leaf particles drift with.
 *
 * <p>Every {@link #CHANGE_INTERVAL} ticks a new random target is picked; the current wind moves toward it by a
 * limited step each tick instead of snapping. Rain adds a storm component and speeds up the change.
 *
 * <p>Client state only.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class LeafWind {
    /** Game ticks the wind holds one target before picking the next. */
    private static final int CHANGE_INTERVAL = 120;

    private static double targetX;
    private static double targetZ;

    private static double currentX;
    private static double currentZ;

    private static long nextChange;

    private LeafWind() {
    }

    /** The wind's current X component, ready to add to a particle's own drift. */
    public static double x() {
        return currentX;
    }

    /** The wind's current Z component. */
    public static double z() {
        return currentZ;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.@NonNull ClientTickEvent event) {
        // Runs in the start phase, so the leaves ticked later in the same tick read an updated
        // wind.
        if (event.phase != TickEvent.Phase.START) return;
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (minecraft.m_91104_() || level == null || !FoliageClientConfig.loaded()) return;

        // A target more than one interval ahead can only mean the level time went backwards; the
        // wind then re-picks at once instead of stalling.
        if (level.m_46467_() >= nextChange || nextChange - level.m_46467_() > CHANGE_INTERVAL) { // The second check catches the level time jumping backwards.
            nextChange = level.m_46467_() + CHANGE_INTERVAL;
            double angle = (2.0 * Math.PI) * Rng.between(0.0, 1.0);
            // Strength uses the magnitude of a Gaussian times the wind config, plus a second such
            // term times the storm config while it rains; the direction is uniform.
            double strength = Math.abs(Rng.get().nextGaussian()) * FoliageClientConfig.FALLING_LEAVES_WIND.get()
                    + (level.m_46471_() ? Math.abs(Rng.get().nextGaussian()) * FoliageClientConfig.FALLING_LEAVES_STORM.get() : 0);
            targetX = Math.cos(angle) * strength;
            targetZ = Math.sin(angle) * strength;
        }

        // Limit how far the wind moves toward its target per tick; faster while raining.
        double rate = level.m_46471_() ? 0.015 : 0.005;
        // Clamping the gap moves the wind at most 0.005 per tick (0.015 in rain). A 0.6 change
        // takes 120 ticks dry, which is exactly one interval.
        currentX += Geo.clamp(targetX - currentX, -rate, rate);
        currentZ += Geo.clamp(targetZ - currentZ, -rate, rate);
    }
}
