package com.wellevo.linggango.linggango_tweaks.client.erased;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side of the dimension's pale look: an intensity eases toward the
 * current phase's target, fog and sky colors are mixed toward pale tones by
 * it, and ash particles fall around the player as it grows.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ErasureClient {
    /** Phase -> intensity target; intensity eases toward it by 3% per tick. */
    private static final float[] TARGETS = {0f, 0.12f, 0.5f, 1.0f};

    private static final Vec3 PALE_FOG = new Vec3(0.86, 0.88, 0.93);
    private static final Vec3 PALE_SKY = new Vec3(0.78, 0.80, 0.87);

    /** Ash spawns in a box around the player, ASH_PER_TICK particles per tick at full intensity. */
    private static final int ASH_RADIUS = 14;
    private static final int ASH_HEIGHT = 8;
    private static final float ASH_PER_TICK = 7f;

    /**
     * Written by set, possibly off the client thread, and read on the tick; intensity and ashDebt
     * are only touched on the client tick.
     */
    private static volatile int phase;
    private static float intensity;
    private static float ashDebt;

    private ErasureClient() {
    }

    /** Sets the current phase, clamped to the known targets. */
    public static void set(int next) {
        // Out of range phases clamp: -2 becomes 0 and 9 becomes 3, so TARGETS[phase] never goes
        // out of bounds.
        phase = Mth.m_14045_(next, 0, TARGETS.length - 1);
    }

    public static float intensity() {
        return intensity;
    }

    public static Vec3 paleFog(Vec3 fog) {
        // Even at full intensity fog keeps 8% of its own color and sky keeps 15%.
        return mix(fog, PALE_FOG, intensity * 0.92f);
    }

    public static Vec3 paleSky(Vec3 sky) {
        return mix(sky, PALE_SKY, intensity * 0.85f);
    }

    private static Vec3 mix(Vec3 from, Vec3 to, double t) {
        // Clamped so callers cannot push the mix past either color.
        t = Mth.m_14008_(t, 0.0, 1.0);
        return new Vec3(
                Mth.m_14139_(t, from.f_82479_, to.f_82479_),
                Mth.m_14139_(t, from.f_82480_, to.f_82480_),
                Mth.m_14139_(t, from.f_82481_, to.f_82481_));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        LocalPlayer player = mc.f_91074_;
        boolean here = level != null && player != null
                && level.m_46472_() == Level.f_46430_;

        float target = here ? TARGETS[phase] : 0f;
        if (!here) phase = 0; // state must not outlive the dimension it describes
        // Eases 3% of the remaining gap per tick; from 0 toward 1 that is 0.03 after one tick and
        // about 0.45 after 20.
        intensity += (target - intensity) * 0.03f;
        // Snaps to the target once within 0.002 so the easing stops instead of creeping forever.
        if (Math.abs(target - intensity) < 0.002f) intensity = target;
        // Below 0.05 no ash is spawned, yet ashDebt keeps its fraction for when intensity rises
        // again.
        if (!here || intensity < 0.05f) return;

        // Fractional particles carry over: at intensity 0.5 this adds 3.5 a tick, so three then
        // four particles alternate.
        ashDebt += ASH_PER_TICK * intensity;
        while (ashDebt >= 1f) {
            ashDebt -= 1f;
            double x = player.m_20185_() + (level.f_46441_.m_188500_() * 2 - 1) * ASH_RADIUS;
            // Vertical spread is skewed upward, from 0.6 ASH_HEIGHT below the player to 1.4
            // ASH_HEIGHT above.
            double y = player.m_20186_() + (level.f_46441_.m_188500_() * 2 - 0.6) * ASH_HEIGHT;
            double z = player.m_20189_() + (level.f_46441_.m_188500_() * 2 - 1) * ASH_RADIUS;
            level.m_7106_(ParticleTypes.f_123790_, x, y, z, 0, -0.03, 0);
        }
    }
}
