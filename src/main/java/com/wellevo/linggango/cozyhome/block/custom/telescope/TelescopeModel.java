package com.wellevo.linggango.cozyhome.block.custom.telescope;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;

/**
 * Model of the telescope's head, turned to the stored aim.
 */
public class TelescopeModel {
    private final ModelPart root;

    public TelescopeModel(ModelPart root) {
        // The head's rotations are written onto this part, so it must be the part drawn by render.
        this.root = root;
    }

    /**
     * The layer definition registered for this model; its mesh has no cubes, so nothing is drawn.
     */
    public static LayerDefinition getTexturedModelData() {
        return LayerDefinition.m_171565_(new MeshDefinition(), 64, 64);
    }

    /**
     * Yaw and pitch are given in degrees, as the block entity stores them.
     */
    public void setRotations(float yaw, float pitch) {
        // Example: 90 degrees becomes about 1.5708 radians.
        root.f_104204_ = yaw * ((float) Math.PI / 180.0F);
        root.f_104203_ = pitch * ((float) Math.PI / 180.0F);
    }

    public void render(PoseStack matrices, VertexConsumer vertexConsumer, int light, int overlay) {
        // The mesh has no cubes, so this draws nothing, whatever rotation is set.
        root.m_104301_(matrices, vertexConsumer, light, overlay);
    }
}
