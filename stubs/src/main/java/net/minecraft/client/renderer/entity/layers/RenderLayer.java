// Stand-in for net.minecraft.client.renderer.entity.layers.RenderLayer: only what this project calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.Entity;

/**
 * render is abstract in the game but draws nothing here.
 */
public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {
    private final RenderLayerParent<T, M> renderer;

    public RenderLayer(RenderLayerParent<T, M> renderer) {
        this.renderer = renderer;
    }

    /** getParentModel */
    public M m_117386_() {
        return renderer.m_7200_();
    }

    /** render */
    public void m_6494_(PoseStack pose, MultiBufferSource bufferSource, int light, T entity, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
    }
}
