/*
 * Draws a sofa item from its entity model, tinted by a colour taken from the stack. Like the chair
 * renderer, it builds the ModelPart once in the constructor. On each call it transforms the pose
 * and reads the SofaType from the stack's block to pick a render layer through
 * SofaBlockEntityRenderer. It then renders the model with the colour split by ModDyeUtil into red,
 * green, blue and alpha.
 */
package com.wellevo.linggango.cozyhome.item.renderer;

import com.wellevo.linggango.cozyhome.block.custom.seatable.sofas.SofaBlock;
import com.wellevo.linggango.cozyhome.block.custom.seatable.sofas.SofaBlockEntityRenderer;
import com.wellevo.linggango.cozyhome.block.custom.seatable.sofas.SofaModel;
import com.wellevo.linggango.cozyhome.util.ModDyeUtil;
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

public class SofaItemRenderer extends BlockEntityWithoutLevelRenderer {
	private final ModelPart sofa;

    public SofaItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
        this.sofa = SofaModel.getTexturedModelData().m_171564_();
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext mode, PoseStack matrices, MultiBufferSource vertexConsumers, int light, int overlay) {
	    matrices.m_85836_();

		// The constant is passed to ModDyeUtil.getItemColor together with the stack; the packed
		// int it returns is split into four channels when the model is drawn.
		int color = ModDyeUtil.getItemColor(stack, -17170434);

		matrices.m_85837_(0.5, 1.125, 0.5); // Lower the sofa and center it
		matrices.m_252781_(Axis.f_252529_.m_252977_(180.0F));
		matrices.m_85841_(0.85f, 0.85f, 0.85f); // Make the sofa smaller

		Block block = Block.m_49814_(stack.m_41720_());
		BlockState state = block.m_49966_();
		// Precondition: the stack's block must be a SofaBlock, because its type is read through
		// this cast; unlike the chair, only the type is used to choose the layer.
		SofaBlock.SofaType sofaType = ((SofaBlock) state.m_60734_()).getSofaType();
		
		RenderType renderType = SofaBlockEntityRenderer.getSofaRenderLayer(sofaType);
		VertexConsumer vertexConsumer = vertexConsumers.m_6299_(renderType);
		
		// This overload takes the four colour channels, so the stack's colour tints every vertex
		// of the model.
		this.sofa.m_104306_(matrices, vertexConsumer, light, overlay, 
				ModDyeUtil.red(color), ModDyeUtil.green(color), ModDyeUtil.blue(color), ModDyeUtil.alpha(color));
		
		matrices.m_85849_();
    }
}
