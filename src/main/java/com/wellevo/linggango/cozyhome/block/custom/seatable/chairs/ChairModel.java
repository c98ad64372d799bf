package com.wellevo.linggango.cozyhome.block.custom.seatable.chairs;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;

/**
 * Model of the chair, shared by the block entity renderer and the item renderer.
 */
public class ChairModel {
    private final ModelPart root;

    public ChairModel(ModelPart root) {
        this.root = root;
    }

    /**
     * The layer definition registered for this model; its mesh has no cubes, so nothing is drawn.
     */
    public static LayerDefinition getTexturedModelData() {
        // The UVs of any cubes added to this mesh would be measured against a 64 by 64 texture.
        return LayerDefinition.m_171565_(new MeshDefinition(), 64, 64);
    }

    public void render(PoseStack matrices, VertexConsumer vertexConsumer, int light, int overlay) {
        // The chair is drawn without a tint, unlike SofaModel.
        root.m_104301_(matrices, vertexConsumer, light, overlay);
    }
}
