/*
 * Draws a chair item from its entity model instead of a baked block model. The constructor builds
 * the ModelPart once from ChairModel's textured model data and keeps it for every call. Each
 * render call positions, flips and scales the pose, then reads the ChairType from the stack's
 * block. It asks ChairBlockEntityRenderer for the matching render layer and draws the shared model
 * into that layer's buffer.
 */
package com.wellevo.linggango.cozyhome.item.renderer;

import com.wellevo.linggango.cozyhome.block.custom.seatable.chairs.ChairBlock;
import com.wellevo.linggango.cozyhome.block.custom.seatable.chairs.ChairBlockEntityRenderer;
import com.wellevo.linggango.cozyhome.block.custom.seatable.chairs.ChairModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ChairItemRenderer extends BlockEntityWithoutLevelRenderer {
    private final ModelPart chair;

    public ChairItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
        // Built once per renderer instance and reused for every chair stack whatever its type;
        // only the render layer changes between chair types.
        this.chair = ChairModel.getTexturedModelData().m_171564_();
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext mode, PoseStack matrices, MultiBufferSource vertexConsumers, int light, int overlay) {
        matrices.m_85836_();
        matrices.m_85837_(0.5, 1.125, 0.5); // Lower the chair and center it
        // The turn is applied after the translation, so it pivots about the shifted point (0.5,
        // 1.125, 0.5) rather than the item's corner.
        matrices.m_252781_(Axis.f_252529_.m_252977_(180.0F));
        matrices.m_85841_(0.85f, 0.85f, 0.85f); // Make the chair smaller

        Block block = Block.m_49814_(stack.m_41720_());
        BlockState state = block.m_49966_();
        // Precondition: this renderer must only serve items whose block is a ChairBlock, because
        // the chair type is read through this cast.
        ChairBlock.ChairType chairType = ((ChairBlock) state.m_60734_()).getChairType();

        RenderType renderType = ChairBlockEntityRenderer.getChairRenderLayer(chairType, state);
        VertexConsumer vertexConsumer = vertexConsumers.m_6299_(renderType);

        this.chair.m_104301_(matrices, vertexConsumer, light, overlay);
        matrices.m_85849_();
    }
}
