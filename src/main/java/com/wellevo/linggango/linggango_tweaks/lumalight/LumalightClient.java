/*
 * Connects Forge client events to AtmosphereEngine and PostEffectRenderer. Resource reloads and
 * loads or reloads of the LumaLight config only ask the renderer to rebuild. Game-bus handlers
 * advance the atmosphere each tick and retint and rescale fog from the current profile. They also
 * drive the renderer through three render stages in order: terrain depth, then entity depth, then
 * the composite. Logging out releases renderer resources and clears atmosphere state.
 */
package com.wellevo.linggango.linggango_tweaks.lumalight;

import com.wellevo.linggango.linggango_tweaks.config.LumalightConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public final class LumalightClient {
    private LumalightClient() {
    }

    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(LumalightClient::registerReloadListeners);
        modEventBus.addListener(LumalightClient::onConfigLoad);
        modEventBus.addListener(LumalightClient::onConfigReload);
        MinecraftForge.EVENT_BUS.register(LumalightClient.class);
    }

    private static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // A resource reload only marks the renderer for rebuild, so shaders are recreated lazily
        // on the next frame that needs them.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> PostEffectRenderer.reload());
    }

    private static void onConfigLoad(ModConfigEvent.Loading event) {
        invalidateConfigCaches(event);
    }

    private static void onConfigReload(ModConfigEvent.Reloading event) {
        invalidateConfigCaches(event);
    }

    private static void invalidateConfigCaches(ModConfigEvent event) {
        // Config events also arrive for other specs, so only the LumaLight spec triggers a
        // rebuild.
        if (event.getConfig().getSpec() == LumalightConfig.SPEC) {
            PostEffectRenderer.reload();
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Ticks arrive in both phases, so filtering to END advances the atmosphere once per client
        // tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        AtmosphereEngine.tick(Minecraft.m_91087_());
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        // Fog color is left untouched until the engine has a current profile.
        if (!AtmosphereEngine.isEnabled() || !LumalightConfig.FOG_ENABLED.get() || AtmosphereEngine.current() == null) {
            return;
        }
        Vec3 tinted = AtmosphereEngine.applyFogColor(new Vec3(event.getRed(), event.getGreen(), event.getBlue()));
        event.setRed((float) tinted.f_82479_);
        event.setGreen((float) tinted.f_82480_);
        event.setBlue((float) tinted.f_82481_);
    }

    /**
     * LOWEST priority with receiveCanceled lets this run after other handlers, even ones that
     * cancelled, so its distances win. Cancelling is what makes Forge apply the changed distances.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (AtmosphereEngine.isEnabled() && LumalightConfig.FOG_ENABLED.get()) {
            AtmosphereProfile profile = AtmosphereEngine.current();
            if (profile == null) return;
            float density = LumalightConfig.FOG_DENSITY.get().floatValue();
            // Example: far 192, fogEndScale 1.5, density 1.25 gives 192 × 1.5 / 1.25 = 230.4. A
            // higher density pulls both planes closer.
            event.setNearPlaneDistance(event.getNearPlaneDistance() * profile.fogStartScale() / density);
            event.setFarPlaneDistance(event.getFarPlaneDistance() * profile.fogEndScale() / density);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        RenderLevelStageEvent.Stage stage = event.getStage();
        // captureEntityDepth only copies when captureTerrainDepth succeeded earlier in the same
        // frame, so the stages must arrive in this order.
        if (stage == RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS) {
            PostEffectRenderer.captureTerrainDepth();
        } else if (stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            PostEffectRenderer.captureEntityDepth();
        } else if (stage == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            PostEffectRenderer.render();
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Resources are freed here so the next world rebuilds them from scratch.
        PostEffectRenderer.close();
        AtmosphereEngine.clear();
    }
}
