// Stand-in for net.minecraft.client.renderer.entity.EntityRendererProvider: only what this project calls.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity> {
    net.minecraft.client.renderer.entity.EntityRenderer<T> m_174009_(EntityRendererProvider.Context context);

    class Context {
        private final net.minecraft.client.renderer.entity.EntityRenderDispatcher entityRenderDispatcher = new net.minecraft.client.renderer.entity.EntityRenderDispatcher();
        /** getEntityRenderDispatcher */
        public net.minecraft.client.renderer.entity.EntityRenderDispatcher m_174022_() {
            return entityRenderDispatcher;
        }
        /** bakeLayer */
        public net.minecraft.client.model.geom.ModelPart m_174023_(net.minecraft.client.model.geom.ModelLayerLocation layer) {
            // Any layer gives a new empty part; the game bakes the model registered for that
            // layer.
            return new net.minecraft.client.model.geom.ModelPart();
        }

        private final net.minecraft.client.renderer.block.BlockRenderDispatcher blockRenderDispatcher = new net.minecraft.client.renderer.block.BlockRenderDispatcher();

        /** getBlockRenderDispatcher */
        public net.minecraft.client.renderer.block.BlockRenderDispatcher m_234597_() {
            return blockRenderDispatcher;
        }

    }

}
