/*
 * At the end of client ticks, on every fourth player tick, checks the local player's effects and,
 * if one qualifies, spawns dust particles along straight lines from each Apostle within 48 blocks
 * to each ObsidianMonolith within 40 blocks of that apostle. Particles go only to the client
 * level, so nothing is sent to the server.
 */
package com.wellevo.linggango.linggango_tweaks.goety.client;

import com.Polarice3.Goety.common.entities.boss.Apostle;
import com.Polarice3.Goety.common.entities.hostile.servants.ObsidianMonolith;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

/**
 * While the player has any mahoutsukai eyes effect, draws a red particle line from each nearby
 * apostle to the obsidian monoliths around it. Client-only and purely cosmetic.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT)
public final class BondSight {
    /**
     * Dark red colour at scale 1.1; this one instance is reused for every particle.
     */
    private static final DustParticleOptions BOND = new DustParticleOptions(
            new Vector3f(0.75f, 0.05f, 0.10f), 1.1f);

    private BondSight() {
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        var player = mc.f_91074_;
        var level = mc.f_91073_;
        // Skips the start phase, moments with no player or level, pause, and three of every four
        // ticks to keep the particle count down.
        if (event.phase != TickEvent.Phase.END || player == null || level == null || mc.m_91104_()
                || player.f_19797_ % 4 != 0) return;
        if (!hasMysticEyes(player)) return;

        for (Apostle apostle : level.m_45976_(Apostle.class, player.m_20191_().m_82400_(48))) {
            // Lines start at 60% of the apostle's height and end at half of the monolith's height.
            Vec3 from = apostle.m_20182_().m_82520_(0, apostle.m_20206_() * 0.6, 0);
            for (ObsidianMonolith monolith : level.m_45976_(ObsidianMonolith.class,
                    apostle.m_20191_().m_82400_(40))) {
                Vec3 to = monolith.m_20182_().m_82520_(0, monolith.m_20206_() * 0.5, 0);
                Vec3 step = to.m_82546_(from);
                // One particle about every 0.6 blocks: a 6-block gap gives 10 segments and 11
                // particles including both ends; under 0.6 blocks gives 0 segments, and Math.max
                // keeps the divisor at 1 so a single particle sits at the apostle.
                int segments = (int) (step.m_82553_() / 0.6);
                for (int i = 0; i <= segments; i++) {
                    Vec3 p = from.m_82549_(step.m_82490_(i / (double) Math.max(1, segments)));
                    level.m_7106_(BOND, p.f_82479_, p.f_82480_, p.f_82481_, 0, 0, 0);
                }
            }
        }
    }

    private static boolean hasMysticEyes(LocalPlayer player) {
        for (var effect : player.m_21220_()) {
            var id = ForgeRegistries.MOB_EFFECTS.getKey(effect.m_19544_());
            // Matches any effect whose registry namespace is mahoutsukai and whose path ends in
            // _eyes.
            if (id != null && id.m_135827_().equals("mahoutsukai") && id.m_135815_().endsWith("_eyes")) {
                return true;
            }
        }
        return false;
    }
}
