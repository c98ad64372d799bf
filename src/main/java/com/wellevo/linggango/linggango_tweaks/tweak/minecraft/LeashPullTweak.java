package com.wellevo.linggango.linggango_tweaks.tweak.minecraft;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jspecify.annotations.NonNull;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LeashPullTweak {

    /**
     * Pulls leashed mobs toward their leash holder once they are more than 6 blocks away.
     * The pull grows with the distance past 6 blocks, with a minimum speed of 0.2, plus a small
     * upward lift.
     */
    @SubscribeEvent
    public static void onMobTick(LivingEvent.@NonNull LivingTickEvent event) {
        // Applies to every leashed mob on both logical sides each tick.
        if (event.getEntity() instanceof Mob mob && mob.m_21523_()) {
            Entity holder = mob.m_21524_();
            if (holder == null) return;

            double dist = mob.m_20280_(holder);
            // Compared against the squared distance so the square root is only taken when pulling.
            if (dist <= 6 * 6) return;

            double distance = Math.sqrt(dist);
            // At 10 blocks the force is 0.2, at 16 blocks 0.5; below 10 the 0.2 floor applies.
            double pullForce = (distance - 6.0) * 0.05;
            double nx = holder.m_20185_() - mob.m_20185_();
            double ny = holder.m_20186_() - mob.m_20186_();
            double nz = holder.m_20189_() - mob.m_20189_();
            // Dividing by distance normalizes the offset, so the mob's added speed equals
            // max(pullForce, 0.2).
            double scale = Math.max(pullForce, 0.2) / distance;

            Vec3 vel = mob.m_20184_();
            // The pull is added to the existing velocity, so it accumulates over ticks while the
            // mob stays out of range.
            mob.m_20334_(
                    vel.f_82479_ + nx * scale,
                    vel.f_82480_ + ny * scale + pullForce * 0.1,
                    vel.f_82481_ + nz * scale
            );
        }
    }
}
