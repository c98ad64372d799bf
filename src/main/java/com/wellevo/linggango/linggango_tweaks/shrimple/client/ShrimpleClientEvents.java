/*
 * Hooks the client's renderer setup to the entities in ShrimpleEntities and the sparring dummy's
 * model layer. Forge calls the two static handlers on the mod event bus, and only on the client.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.client;

import com.wellevo.linggango.linggango_tweaks.client.dummy.SparringDummyModel;
import com.wellevo.linggango.linggango_tweaks.client.dummy.SparringDummyRenderer;
import com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Dist.CLIENT keeps this class, and the renderer classes it references, from being loaded on a
 * dedicated server.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ShrimpleClientEvents {
    /**
     * Holds only static handlers, so it is never instantiated.
     */
    private ShrimpleClientEvents() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each .get() needs the entity type to be registered already; each constructor reference
        // is called later with an EntityRendererProvider.Context.
        event.registerEntityRenderer(ShrimpleEntities.CRAYFISH.get(), CrayfishRenderer::new);
        event.registerEntityRenderer(ShrimpleEntities.MANEATER.get(), ManeaterRenderer::new);
        event.registerEntityRenderer(ShrimpleEntities.WATER_SPIT.get(), WaterSpitRenderer::new);
        event.registerEntityRenderer(ShrimpleEntities.SLAM_BLOCK.get(), SlamBlockRenderer::new);
        event.registerEntityRenderer(ShrimpleEntities.SPARRING_DUMMY.get(), SparringDummyRenderer::new);
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The dummy's layer definition comes through a separate event from its renderer, and this
        // class subscribes to both.
        event.registerLayerDefinition(SparringDummyModel.LAYER, SparringDummyModel::createLayer);
    }
}
