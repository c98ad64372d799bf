/*
 * Draws the telescope head model for each telescope block entity. It moves to the block's centre
 * on x and z, flips the model 180 degrees, turns it to the block's facing, then applies the
 * entity's yaw and pitch before drawing with the head texture.
 */
package com.wellevo.linggango.cozyhome.block.custom.telescope;

import com.wellevo.linggango.cozyhome.client.ModEntityModelLayers;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

public class TelescopeBlockEntityRenderer implements BlockEntityRenderer<TelescopeBlockEntity> {
    private final TelescopeModel model;

    public TelescopeBlockEntityRenderer(BlockEntityRendererProvider.Context ctx) {
        this.model = new TelescopeModel(ctx.m_173582_(ModEntityModelLayers.TELESCOPE));
    }

    @Override
    public void m_6922_(TelescopeBlockEntity entity, float tickDelta, PoseStack matrices, MultiBufferSource vertexConsumers, int light, int overlay) {
        // Opens a pose scope that is closed at the end of this method, so these transforms don't
        // carry over to other draws.
        matrices.m_85836_();
        matrices.m_85837_(0.5, 2.5, 0.5);
        matrices.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(180.0F));
        // Turns by the facing angle, for example 90 degrees when the block faces east.
        matrices.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(getRotationAngle(entity)));
        VertexConsumer vertexConsumer = vertexConsumers.m_6299_(RenderType.m_110452_(ResourceLocation.fromNamespaceAndPath("lg_cozyhome", "textures/entity/telescope_head.png")));
        // Reads the angles from the entity on every frame, so a synced change shows on the next
        // draw.
        model.setRotations(entity.getYaw(), entity.getPitch());
        model.render(matrices, vertexConsumer, light, overlay);
        matrices.m_85849_();
    }

    // Maps the block's facing to a rotation around the Y axis
    private float getRotationAngle(TelescopeBlockEntity entity) {
        Direction direction = entity.m_58900_().m_61143_(TelescopeBlock.FACING);
        switch (direction) {
            case NORTH:
                return 0.0F;
            case SOUTH:
                return 180.0F;
            case WEST:
                return -90.0F;
            case EAST:
                return 90.0F;
            // Any other facing, such as up or down, uses the north angle of 0.
            default:
                return 0.0F;
        }
    }
}
