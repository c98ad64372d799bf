package com.wellevo.linggango.cozyhome.block.custom.seatable.sofas;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;

/**
 * Model of the sofa, tinted by the sofa's colour.
 */
public class SofaModel {
    private final ModelPart root;

    public SofaModel(ModelPart root) {
        this.root = root;
    }

    /**
     * The layer definition registered for this model; its mesh has no cubes, so nothing is drawn.
     */
    public static LayerDefinition getTexturedModelData() {
        // The UVs of any cubes added to this mesh would be measured against a 64 by 64 texture.
        return LayerDefinition.m_171565_(new MeshDefinition(), 64, 64);
    }

    /**
     * The tinted overload is the one SofaBlockEntityRenderer calls with the sofa's colour
     * channels.
     */
    public void render(PoseStack matrices, VertexConsumer vertexConsumer, int light, int overlay, float red, float green, float blue, float alpha) {
        root.m_104306_(matrices, vertexConsumer, light, overlay, red, green, blue, alpha);
    }

    /**
     * This overload draws without any tint.
     */
    public void render(PoseStack matrices, VertexConsumer vertexConsumer, int light, int overlay) {
        root.m_104301_(matrices, vertexConsumer, light, overlay);
    }
}
