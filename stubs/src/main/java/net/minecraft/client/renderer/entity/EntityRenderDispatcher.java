// Stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher: only what this project calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public void m_252923_(Quaternionf rotation) {
    }

    public void m_114468_(boolean renderShadow) {
    }

    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                            PoseStack poseStack, MultiBufferSource buffers, int light) {
    }
}
