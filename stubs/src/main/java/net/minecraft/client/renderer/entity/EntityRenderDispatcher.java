// Stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher: only what this project calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private boolean renderHitBoxes;
    public boolean m_114377_() { return renderHitBoxes; }
    /**
     * Gives null for every entity, where the game returns the renderer registered for its type.
     */
    public <T extends net.minecraft.world.entity.Entity> EntityRenderer<? super T> m_114382_(T entity) { return null; }
    public int m_114394_(net.minecraft.world.entity.Entity entity, float partialTick) { return 15728880; }
    private boolean shouldRenderShadow = true;
    public void m_114473_(boolean shadow) { this.shouldRenderShadow = shadow; }
    public org.joml.Quaternionf m_253208_() { return new org.joml.Quaternionf(); }
    public void m_252923_(Quaternionf rotation) {
    }

    public void m_114468_(boolean renderShadow) {
    }

    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                            PoseStack poseStack, MultiBufferSource buffers, int light) {
    }
}
