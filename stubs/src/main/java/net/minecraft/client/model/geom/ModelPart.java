// Stand-in for net.minecraft.client.model.geom.ModelPart: only what this project calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class ModelPart {
    /**
     * Zeroes position and rotation, whereas the game restores the part's stored initial pose.
     */
    public void m_233569_() { f_104200_ = f_104201_ = f_104202_ = 0; f_104203_ = f_104204_ = f_104205_ = 0; f_233553_ = f_233554_ = f_233555_ = 1.0F; }
    public void m_104315_(ModelPart other) { f_104203_ = other.f_104203_; f_104204_ = other.f_104204_; f_104205_ = other.f_104205_; f_104200_ = other.f_104200_; f_104201_ = other.f_104201_; f_104202_ = other.f_104202_; }
    public boolean m_233562_(String name) { return children.containsKey(name); }
    /**
     * Empty here, while the game applies the part's offset, rotation and scale to the pose stack.
     */
    public void m_104299_(PoseStack poseStack) {}
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_233553_ = 1.0F;
    public float f_233554_ = 1.0F;
    public float f_233555_ = 1.0F;
    public boolean f_104207_ = true;
    public boolean f_233556_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;

    public void m_104301_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay) {
        m_104306_(poseStack, consumer, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Draws nothing, while the game renders the part's cubes and children.
     */
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, float red, float green, float blue, float alpha) {
    }

    private final java.util.Map<String, ModelPart> children = new java.util.HashMap<>();
    /** getChild: a fresh empty part when none of that name was added */
    public ModelPart m_171324_(String name) {
        // The game throws for an unknown name instead.
        return children.computeIfAbsent(name, n -> new ModelPart());
    }
    /** storePose */
    public PartPose m_171308_() {
        return PartPose.m_171423_(f_104200_, f_104201_, f_104202_, f_104203_, f_104204_, f_104205_);
    }
    /** loadPose */
    public void m_171322_(PartPose pose) {
        f_104200_ = pose.f_171405_;
        f_104201_ = pose.f_171406_;
        f_104202_ = pose.f_171407_;
        f_104203_ = pose.f_171408_;
        f_104204_ = pose.f_171409_;
        f_104205_ = pose.f_171410_;
    }
    /** setPos */
    public void m_104227_(float x, float y, float z) {
        f_104200_ = x;
        f_104201_ = y;
        f_104202_ = z;
    }
    /** setRotation */
    public void m_171327_(float xRot, float yRot, float zRot) {
        f_104203_ = xRot;
        f_104204_ = yRot;
        f_104205_ = zRot;
    }
}
