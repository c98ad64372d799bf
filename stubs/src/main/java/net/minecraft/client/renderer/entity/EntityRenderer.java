// Stand-in for net.minecraft.client.renderer.entity.EntityRenderer: only what this project calls.
package net.minecraft.client.renderer.entity;

public abstract class EntityRenderer<T extends net.minecraft.world.entity.Entity> {
    public net.minecraft.world.phys.Vec3 m_7860_(T entity, float partialTick) { return net.minecraft.world.phys.Vec3.f_82478_; }
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /**
     * Null here; the game declares this abstract, so each renderer supplies its own texture.
     */
    public net.minecraft.resources.ResourceLocation m_5478_(T entity) {
        return null;
    }

    protected float f_114477_;
    /** render */
    public void m_7392_(T entity, float entityYaw, float partialTick, com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource buffer, int packedLight) {
    }
}
