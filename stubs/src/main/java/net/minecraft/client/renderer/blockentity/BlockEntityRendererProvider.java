// Stand-in for net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider: only what this project calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> m_173570_(BlockEntityRendererProvider.Context context);

    class Context {
        /**
         * Gives an empty part for any layer; the game bakes that layer's model.
         */
        public ModelPart m_173582_(ModelLayerLocation layer) {
            return new ModelPart();
        }
    }
}
