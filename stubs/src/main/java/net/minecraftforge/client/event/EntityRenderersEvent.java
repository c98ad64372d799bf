// Stand-in for net.minecraftforge.client.event.EntityRenderersEvent: only what this project calls.
package net.minecraftforge.client.event;

public abstract class EntityRenderersEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final java.util.Map<net.minecraft.world.entity.EntityType<?>, net.minecraft.client.renderer.entity.EntityRendererProvider<?>> entityRenderers = new java.util.LinkedHashMap<>();
        private final java.util.Map<net.minecraft.world.level.block.entity.BlockEntityType<?>, net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider<?>> blockEntityRenderers = new java.util.LinkedHashMap<>();

        /**
         * Keeps the provider in a map, where a repeated type replaces the earlier one, and passes
         * its registry id to LoadRecord; Forge instead hands the provider straight to the game's
         * entity renderer registry.
         */
        public <T extends net.minecraft.world.entity.Entity> void registerEntityRenderer(net.minecraft.world.entity.EntityType<? extends T> entityType, net.minecraft.client.renderer.entity.EntityRendererProvider<T> provider) {
            entityRenderers.put(entityType, provider);
            net.minecraftforge.fml.loading.LoadRecord.add("entity renderers", net.minecraftforge.fml.loading.LoadRecord.idOf(net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES, entityType));
        }

        public <T extends net.minecraft.world.level.block.entity.BlockEntity> void registerBlockEntityRenderer(net.minecraft.world.level.block.entity.BlockEntityType<? extends T> type, net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider<T> provider) {
            blockEntityRenderers.put(type, provider);
            net.minecraftforge.fml.loading.LoadRecord.add("block entity renderers", net.minecraftforge.fml.loading.LoadRecord.idOf(net.minecraftforge.registries.ForgeRegistries.BLOCK_ENTITY_TYPES, type));
        }

        public java.util.Map<net.minecraft.world.entity.EntityType<?>, net.minecraft.client.renderer.entity.EntityRendererProvider<?>> getEntityRenderers() {
            return entityRenderers;
        }

        public java.util.Map<net.minecraft.world.level.block.entity.BlockEntityType<?>, net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider<?>> getBlockEntityRenderers() {
            return blockEntityRenderers;
        }
    }

    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final java.util.Map<net.minecraft.client.model.geom.ModelLayerLocation, java.util.function.Supplier<net.minecraft.client.model.geom.builders.LayerDefinition>> layers = new java.util.LinkedHashMap<>();

        /**
         * Stores the supplier by layer and passes the layer's text to LoadRecord, where Forge
         * hands it to its client hooks.
         */
        public void registerLayerDefinition(net.minecraft.client.model.geom.ModelLayerLocation layer, java.util.function.Supplier<net.minecraft.client.model.geom.builders.LayerDefinition> supplier) {
            layers.put(layer, supplier);
            net.minecraftforge.fml.loading.LoadRecord.add("layer definitions", String.valueOf(layer));
        }

        public java.util.Map<net.minecraft.client.model.geom.ModelLayerLocation, java.util.function.Supplier<net.minecraft.client.model.geom.builders.LayerDefinition>> getLayers() {
            return layers;
        }
    }

}
