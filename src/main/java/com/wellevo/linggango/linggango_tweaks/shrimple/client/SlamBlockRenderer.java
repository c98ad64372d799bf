/*
 * Draws a SlamBlock with the client's BlockRenderDispatcher instead of an entity model. m_7392_
 * reads the entity's block state, shifts the pose, and renders that state's model into the buffer
 * its render type selects. It then hands over to the base renderer.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.client;

import com.wellevo.linggango.linggango_tweaks.shrimple.entity.SlamBlock;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders a {@link SlamBlock} as its block state, drawn with the block renderer.
 */
public class SlamBlockRenderer extends EntityRenderer<SlamBlock> {
    public SlamBlockRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Set to 0, unlike the 0.7 and 0.5 used by the GeckoLib renderers.
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(SlamBlock entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        BlockState state = entity.getBlockState();
        // When m_60795_ holds for the state, the method returns before drawing anything, so the
        // final super.m_7392_ call is skipped too.
        if (state.m_60795_()) return;

        // Lighting and random model variant are taken from the cell above the origin.
        BlockPos renderPos = entity.getOriginPos().m_7494_();
        poseStack.m_85836_();
        // The -0.5 on x and z centres the one-block model on the entity's position, and it stays
        // inside the m_85836_/m_85849_ pair.
        poseStack.m_85837_(-0.5, 0.0, -0.5);
        BlockRenderDispatcher dispatcher = Minecraft.m_91087_().m_91289_();
        // The random source is seeded from the state and renderPos, so each frame picks the same
        // model variant for the same position.
        dispatcher.m_234355_(state, renderPos, entity.m_9236_(), poseStack,
                buffer.m_6299_(ItemBlockRenderTypes.m_109282_(state)), false,
                RandomSource.m_216335_(state.m_60726_(renderPos)));
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(SlamBlock entity) {
        // The texture comes from TextureAtlas rather than a per-entity file, because the drawing
        // above goes through block models.
        return TextureAtlas.f_118259_;
    }
}
