/*
 * Feeds three Forge events into TempestraLightning, which keeps the storm state in static fields.
 * Bolts entering a server level trigger a secondary strike, each overworld tick re-reads the tier
 * and extra-lightning multiplier, and server stop resets that state.
 */
package com.wellevo.linggango.linggango_tweaks.tempestra;

import com.wellevo.linggango.linggango_tweaks.config.TempestraConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Wires the lightning rework into the Forge event bus: spawns secondary impacts for newly joined
 * bolts, and keeps the storm tier current every overworld tick.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Tempestra {
    private Tempestra() {
    }

    /** Registers the Tempestra config. */
    public static void init() {
        TempestraConfig.register();
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Bolts restored from saved chunks and joins on client levels return early, so only
        // freshly spawned server-side bolts can split.
        if (event.loadedFromDisk() || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        if (event.getEntity() instanceof LightningBolt bolt) {
            TempestraLightning.applySecondaryImpact(bolt, level);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // LevelTickEvent fires in both the START and END phases, so keeping only END refreshes the
        // state once per tick.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }

        if (!level.m_46472_().equals(Level.f_46428_)) {
            return;
        }

        TempestraLightning.refreshStormState(level);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Static fields outlive a server shutdown in the same process, so without this a later
        // session would start with the old tier and multiplier.
        TempestraLightning.forgetStormState();
    }
}
