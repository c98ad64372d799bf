// Stand-in for net.minecraft.client.renderer.entity.ItemRenderer: only what this project calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    /** render */
    public void m_115143_(ItemStack stack, net.minecraft.world.item.ItemDisplayContext context, boolean leftHand, com.mojang.blaze3d.vertex.PoseStack pose,
                          net.minecraft.client.renderer.MultiBufferSource buffers, int light, int overlay, net.minecraft.client.resources.model.BakedModel model) {
    }
    /** getModel */
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        // Every stack gets a new empty model; the game looks up the item's model and applies its
        // overrides.
        return new BakedModel() {};
    }

    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        return m_174264_(stack, level, entity, seed);
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
            MultiBufferSource buffers, Level level, int seed) {
    }
}
