// Stand-in for net.minecraft.client.model.EntityModel: only what this project calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.entity.Entity;

/**
 * Concrete, with empty setupAnim and renderToBuffer, while the game's class is abstract.
 */
public class EntityModel<T extends Entity> {

    /** setupAnim */
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}

    /** renderToBuffer */
    public void m_7695_(PoseStack pose, VertexConsumer buffer, int light, int overlay, float r, float g, float b, float a) {}
}
