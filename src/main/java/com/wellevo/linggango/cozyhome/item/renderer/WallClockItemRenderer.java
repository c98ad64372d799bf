/*
 * Draws a wall clock item from its entity model. The ModelPart is built once from WallClockModel's
 * data in the constructor. Each render call moves and flips the pose, reads the ClockType from the
 * stack's block, takes the render layer that WallClockBlockEntityRenderer gives for that type and
 * draws the model into it. Unlike the chair and sofa renderers it applies no scaling, and its
 * vertical offset is 1.5 rather than 1.125.
 */
package com.wellevo.linggango.cozyhome.item.renderer;

import com.wellevo.linggango.cozyhome.block.custom.clocks.wall_clock.WallClockBlock;
import com.wellevo.linggango.cozyhome.block.custom.clocks.wall_clock.WallClockBlockEntityRenderer;
import com.wellevo.linggango.cozyhome.block.custom.clocks.wall_clock.WallClockModel;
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

public class WallClockItemRenderer extends BlockEntityWithoutLevelRenderer {
    private final ModelPart wall_clock;

    public WallClockItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(),
                Minecraft.m_91087_().m_167973_());
        this.wall_clock = WallClockModel.getTexturedModelData().m_171564_();
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext mode, PoseStack matrices,
            MultiBufferSource vertexConsumers, int light, int overlay) {
        matrices.m_85836_();

        // Translating first means the flip below pivots about the point (0.5, 1.5, 0.5) rather
        // than the origin.
        matrices.m_85837_(0.5, 1.5, 0.5); // Lower the wall clock and center it
        matrices.m_252781_(Axis.f_252529_.m_252977_(180.0F)); // Flip 180 degrees

        Block block = Block.m_49814_(stack.m_41720_());
        BlockState state = block.m_49966_();
        // Precondition: the stack's block must be a WallClockBlock, since the clock type is read
        // through this cast.
        WallClockBlock.ClockType clockType = ((WallClockBlock) state.m_60734_()).getClockType();

        RenderType renderType = WallClockBlockEntityRenderer.getClockRenderLayer(clockType);
        VertexConsumer vertexConsumer = vertexConsumers.m_6299_(renderType);

        this.wall_clock.m_104301_(matrices, vertexConsumer, light, overlay);
        matrices.m_85849_();
    }
}
