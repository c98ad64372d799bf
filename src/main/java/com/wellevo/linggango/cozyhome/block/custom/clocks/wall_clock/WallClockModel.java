package com.wellevo.linggango.cozyhome.block.custom.clocks.wall_clock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;

/**
 * Model of the wall clock and its two hands.
 */
public class WallClockModel {
    private final ModelPart root;
    /**
     * These values are only stored and read back through the getters; no model part is turned from
     * them here.
     */
    private float hourAngle;
    private float minuteAngle;

    public WallClockModel(ModelPart root) {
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
     * Hand angles in radians.
     */
    public void setAngles(float hourAngle, float minuteAngle) {
        // This only records the two values, so nothing changes on screen unless something reads
        // them back.
        this.hourAngle = hourAngle;
        this.minuteAngle = minuteAngle;
    }

    public float getHourAngle() {
        return hourAngle;
    }

    public float getMinuteAngle() {
        return minuteAngle;
    }

    /**
     * Only the hands, for clocks whose face is part of the block model.
     */
    public void renderHands(PoseStack matrices, VertexConsumer vertexConsumer, int light, int overlay) {
        // This is the same call as render, so it draws the whole root.
        root.m_104301_(matrices, vertexConsumer, light, overlay);
    }

    public void render(PoseStack matrices, VertexConsumer vertexConsumer, int light, int overlay) {
        root.m_104301_(matrices, vertexConsumer, light, overlay);
    }
}
