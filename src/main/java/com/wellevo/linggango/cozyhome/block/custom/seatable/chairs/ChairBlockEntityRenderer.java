/*
 * Draws each chair block entity with a ChairModel baked from the CHAIR layer, inside a pushed
 * pose: the model is moved to the block centre, flipped, turned by the facing, then drawn with the
 * texture for the chair's type.
 */
package com.wellevo.linggango.cozyhome.block.custom.seatable.chairs;

import com.wellevo.linggango.cozyhome.CozyHome;
import com.wellevo.linggango.cozyhome.block.util.ModProperties;
import com.wellevo.linggango.cozyhome.client.ModEntityModelLayers;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the chair model turned to the block's facing, textured by its chair type.
 */
public class ChairBlockEntityRenderer implements BlockEntityRenderer<ChairBlockEntity> {
    private final ChairModel model;

    public ChairBlockEntityRenderer(BlockEntityRendererProvider.Context ctx) {
        this.model = new ChairModel(ctx.m_173582_(ModEntityModelLayers.CHAIR));
    }

    @Override
    public void m_6922_(ChairBlockEntity entity, float tickDelta, PoseStack matrices, MultiBufferSource vertexConsumers, int light, int overlay) {
        BlockState state = entity.m_58900_();
        // A state whose block is not a ChairBlock draws nothing, since the chair type comes from
        // that block.
        if (!(state.m_60734_() instanceof ChairBlock block)) {
            return;
        }
        // Matched by the pop at the end, so these transforms do not carry into later renders.
        matrices.m_85836_();
        // Entity model space has y pointing down with its origin 1.5 blocks up, so the model is
        // raised 1.5 and flipped 180 degrees about X before the facing turn about Y.
        matrices.m_85837_(0.5, 1.5, 0.5);
        matrices.m_252781_(Axis.f_252529_.m_252977_(180.0F));
        matrices.m_252781_(Axis.f_252436_.m_252977_(ModProperties.setSeatRotationFromFacing(state)));
        VertexConsumer vertexConsumer = vertexConsumers.m_6299_(getChairRenderLayer(block.getChairType(), state));
        model.render(matrices, vertexConsumer, light, overlay);
        matrices.m_85849_();
    }

    public static RenderType getChairRenderLayer(ChairBlock.ChairType type, BlockState state) {
        // The path depends only on the type's name, so OAK gives
        // textures/entity/chair/oak_chair.png.
        return RenderType.m_110452_(CozyHome.id("textures/entity/chair/" + type.getName() + "_chair.png"));
    }
}
