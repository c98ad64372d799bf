/*
 * Draws each sofa block entity with a SofaModel baked from the SOFA layer, using the same pose
 * steps as the chair renderer and the sofa type's texture. The entity's colour is split into float
 * channels by ModDyeUtil and passed to the tinting render of the model.
 */
package com.wellevo.linggango.cozyhome.block.custom.seatable.sofas;

import com.wellevo.linggango.cozyhome.CozyHome;
import com.wellevo.linggango.cozyhome.block.util.ModProperties;
import com.wellevo.linggango.cozyhome.client.ModEntityModelLayers;
import com.wellevo.linggango.cozyhome.util.ModDyeUtil;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the sofa model turned to the block's facing, textured by its sofa type.
 */
public class SofaBlockEntityRenderer implements BlockEntityRenderer<SofaBlockEntity> {
    private final SofaModel model;

    public SofaBlockEntityRenderer(BlockEntityRendererProvider.Context ctx) {
        this.model = new SofaModel(ctx.m_173582_(ModEntityModelLayers.SOFA));
    }

    @Override
    public void m_6922_(SofaBlockEntity entity, float tickDelta, PoseStack matrices, MultiBufferSource vertexConsumers, int light, int overlay) {
        BlockState state = entity.m_58900_();
        // A state whose block is not a SofaBlock draws nothing, since the sofa type comes from
        // that block.
        if (!(state.m_60734_() instanceof SofaBlock block)) {
            return;
        }
        // Matched by the pop at the end, so these transforms do not carry into later renders.
        matrices.m_85836_();
        // Entity model space has y pointing down with its origin 1.5 blocks up, so the model is
        // raised 1.5 and flipped 180 degrees about X before the facing turn about Y.
        matrices.m_85837_(0.5, 1.5, 0.5);
        matrices.m_252781_(Axis.f_252529_.m_252977_(180.0F));
        matrices.m_252781_(Axis.f_252436_.m_252977_(ModProperties.setSeatRotationFromFacing(state)));
        VertexConsumer vertexConsumer = vertexConsumers.m_6299_(getSofaRenderLayer(block.getSofaType()));
        // The fallback is the same literal SofaBlock uses at placement.
        int color = entity.getColor(-17170434);
        // The four channels go to the tinting overload of SofaModel.render, which hands them to
        // the model part with the pose, light and overlay.
        model.render(matrices, vertexConsumer, light, overlay,
                ModDyeUtil.red(color), ModDyeUtil.green(color), ModDyeUtil.blue(color), ModDyeUtil.alpha(color));
        matrices.m_85849_();
    }

    public static RenderType getSofaRenderLayer(SofaBlock.SofaType type) {
        // The path depends only on the type's name, so CHERRY gives
        // textures/entity/sofa/cherry_sofa.png.
        return RenderType.m_110452_(CozyHome.id("textures/entity/sofa/" + type.getName() + "_sofa.png"));
    }
}
