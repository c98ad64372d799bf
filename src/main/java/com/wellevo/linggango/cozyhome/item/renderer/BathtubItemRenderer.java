/*
 * Draws the bathtub item as two block models placed one block apart. It takes the block behind the
 * stack's item and builds two states from its default state. Both states face south and differ
 * only in the DOUBLE_LONG_PART value. The BACK state is rendered at the pose's origin and the
 * FRONT state one block along -Z, so together they show both halves in a single item.
 */
package com.wellevo.linggango.cozyhome.item.renderer;

import com.wellevo.linggango.cozyhome.block.util.ModProperties;
import com.wellevo.linggango.cozyhome.block.util.enums.DoubleLongPart;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class BathtubItemRenderer extends BlockEntityWithoutLevelRenderer {
    public BathtubItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext mode, PoseStack matrices, MultiBufferSource vertexConsumers, int light, int overlay) {
        matrices.m_85836_();
        matrices.m_252880_(0.0F, 0.0F, 0.0F);

        Block block = Block.m_49814_(stack.m_41720_());
        // The block's state definition must include both the horizontal facing property and
        // DOUBLE_LONG_PART, because setting a property a state lacks throws. Fixing both halves to
        // SOUTH keeps them aligned with the -Z offset used below.
        BlockState frontState = block.m_49966_()
                .m_61124_(BlockStateProperties.f_61374_, Direction.SOUTH)
                .m_61124_(ModProperties.DOUBLE_LONG_PART, DoubleLongPart.FRONT);
        BlockState backState = block.m_49966_()
                .m_61124_(BlockStateProperties.f_61374_, Direction.SOUTH)
                .m_61124_(ModProperties.DOUBLE_LONG_PART, DoubleLongPart.BACK);

        // Render the back part
        matrices.m_252880_(0.0F, 0.0F, 0.0F);
        // Both halves receive the same light and overlay values that were passed in for the item.
        Minecraft.m_91087_().m_91289_().m_110912_(backState, matrices, vertexConsumers, light, overlay);

        // Render the front part one block further along -Z
        matrices.m_252880_(0.0F, 0.0F, -1.0F);
        Minecraft.m_91087_().m_91289_().m_110912_(frontState, matrices, vertexConsumers, light, overlay);

        matrices.m_85849_();
    }
}
