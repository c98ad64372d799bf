/*
 * Draws a falling snow entity as a vanilla snow layer block whose layer count comes from the
 * entity, using the block render dispatcher taken from the renderer context. Each frame the block
 * is drawn centred on the entity with a temporary pose shift, and then the base entity renderer's
 * own drawing runs with the pose restored.
 */
package com.wellevo.linggango.linggango_tweaks.snow.client;

import com.wellevo.linggango.linggango_tweaks.snow.FallingSnow;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/**
 * Renders falling snow as a vanilla snow layer block with the entity's
 * layer count.
 */
public final class FallingSnowRenderer extends EntityRenderer<FallingSnow> {

    private final BlockRenderDispatcher blocks;

    public FallingSnowRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.4f;
        // The dispatcher is kept from construction so every frame reuses the same block renderer
        // instead of looking it up again.
        this.blocks = context.m_234597_();
    }

    @Override
    public void m_7392_(FallingSnow entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        // The layers property is set straight from the entity, so a one-layer entity draws a thin
        // slab and an eight-layer one a full block.
        BlockState state = Blocks.f_50125_.m_49966_().m_61124_(SnowLayerBlock.f_56581_, entity.layers());
        pose.m_85836_();
        // The block model spans 0 to 1 from the pose origin, so shifting x and z by -0.5 puts its
        // centre under the entity, for example the corner at x 0 moves to -0.5 and the far edge at
        // 1 moves to 0.5.
        pose.m_85837_(-0.5, 0.0, -0.5);
        blocks.renderSingleBlock(state, pose, buffers, light, OverlayTexture.f_118083_,
                ModelData.EMPTY, RenderType.m_110451_());
        // The shift is undone before the super call, which would otherwise draw its own parts
        // offset by half a block.
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(FallingSnow entity) {
        // The block draw above takes its sprites from the block model itself, so this location
        // only serves callers that ask the renderer for a texture.
        return TextureAtlas.f_118259_;
    }
}
