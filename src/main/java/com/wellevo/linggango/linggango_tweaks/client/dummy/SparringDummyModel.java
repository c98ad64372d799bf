/*
 * Defines the sparring dummy's mesh and poses it every frame. m_6973_ resets the parts, aims the
 * head, holds both arms in a breathing guard, adds a decaying lean after a hit, and then lets
 * SparringDummyClient.pose apply any running punch. That method also stores the dummy in posed,
 * which m_7695_ reads afterwards to wrap the upper parts in the animated body transform while
 * f_102813_ stays fixed. Setup must therefore run before render for the same dummy, or the upper
 * body uses a stale or absent animation.
 */
package com.wellevo.linggango.linggango_tweaks.client.dummy;

import com.wellevo.linggango.linggango_tweaks.dummy.SparringDummy;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jspecify.annotations.Nullable;

/** Humanoid model for the sparring dummy, with its upper body driven by Better Combat animations. */
public class SparringDummyModel extends HumanoidModel<SparringDummy> {
    /**
     * The renderer bakes this model from the definition registered under this layer.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "sparring_dummy"), "main");

    /** The dummy last posed, whose animation drives the upper body when rendering. */
    private @Nullable SparringDummy posed;

    public SparringDummyModel(ModelPart root) { super(root); }

    public static LayerDefinition createLayer() {
        // Starts from the stock humanoid mesh with no deformation; each m_171599_ below replaces
        // the part of the same name.
        MeshDefinition mesh = HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0f);
        PartDefinition root = mesh.m_171576_();

        // The hat has no cubes, so it draws nothing even though it still copies the head's pose.
        root.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-3.5f, -7.5f, -3.5f, 7f, 7f, 7f)
                .m_171514_(28, 0).m_171481_(-1.5f, -9f, -1.5f, 3f, 2f, 3f)
                .m_171514_(40, 0).m_171481_(-2f, -10.5f, -2f, 4f, 2f, 4f),
                PartPose.m_171419_(0f, 0f, 0f));
        root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(0, 14).m_171481_(-4f, 0f, -2.5f, 8f, 10f, 5f)
                .m_171514_(26, 14).m_171481_(-4.5f, 2f, -3f, 9f, 1f, 6f)
                .m_171514_(26, 14).m_171481_(-4.5f, 6f, -3f, 9f, 1f, 6f)
                .m_171514_(56, 14).m_171481_(-4.5f, 9.5f, -3f, 9f, 2f, 6f),
                PartPose.m_171419_(0f, 0f, 0f));
        // The arms pivot 5 units to each side and 2 units down, with a forearm block overlapping
        // the lower end of each upper arm.
        root.m_171599_("right_arm", CubeListBuilder.m_171558_()
                .m_171514_(0, 29).m_171481_(-2.25f, -2f, -1.5f, 3f, 8f, 3f)
                .m_171514_(12, 29).m_171481_(-3.1f, 5.5f, -2.5f, 4f, 5f, 5f),
                PartPose.m_171419_(-5f, 2f, 0f));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_()
                .m_171514_(0, 29).m_171481_(-0.75f, -2f, -1.5f, 3f, 8f, 3f)
                .m_171514_(12, 29).m_171481_(-0.9f, 5.5f, -2.5f, 4f, 5f, 5f),
                PartPose.m_171419_(5f, 2f, 0f));
        // A solid pawn: thick plate skirt + splayed feet.
        root.m_171599_("right_leg", CubeListBuilder.m_171558_()
                .m_171514_(32, 29).m_171481_(-1.5f, -1f, -1.5f, 3f, 11f, 3f)
                .m_171514_( 0, 43).m_171481_(-5f, 9.5f, -5f, 10f, 2f, 10f)
                .m_171514_(44, 29).m_171481_(-1.5f, 11f, -6.5f, 3f, 1f, 3f)
                .m_171514_(44, 29).m_171481_(-1.5f, 11f,  3.5f, 3f, 1f, 3f)
                .m_171514_(44, 29).m_171481_(-6.5f, 11f, -1.5f, 3f, 1f, 3f)
                .m_171514_(44, 29).m_171481_( 3.5f, 11f, -1.5f, 3f, 1f, 3f),
                PartPose.m_171419_(0f, 12f, 0f));
        // The left leg is empty; the whole base hangs from right_leg.
        root.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(0f, 12f, 0f));
        // The 128x64 texture size must match the UV offsets used above.
        return LayerDefinition.m_171565_(mesh, 128, 64);
    }

    @Override
    public void m_6973_(SparringDummy dummy, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Each frame poses the rig from its rest pose.
        f_102808_.m_233569_();
        f_102810_.m_233569_();
        f_102811_.m_233569_();
        f_102812_.m_233569_();
        f_102813_.m_233569_();

        // Yaw and pitch arrive in degrees and are converted to radians.
        f_102808_.f_104204_ = netHeadYaw * ((float) Math.PI / 180f);
        f_102808_.f_104203_ = headPitch * ((float) Math.PI / 180f);

        // Both arms raised in a guard, rising and falling slightly with a breathing motion.
        float breath = Mth.m_14031_(ageInTicks * 0.08f) * 0.04f;
        f_102811_.f_104203_ = -1.35f + breath;
        f_102811_.f_104204_ = -0.35f;
        f_102811_.f_104205_ = 0.1f;
        f_102812_.f_104203_ = -1.1f - breath;
        f_102812_.f_104204_ = 0.45f;
        f_102812_.f_104205_ = -0.1f;

        // A hit makes the upper rig lean and judder, decaying as the hurt time runs out.
        float wobble = dummy.f_20916_ > 0 ? Mth.m_14031_(dummy.f_20916_ * 1.3f) * 0.1f * dummy.f_20916_ / 10f : 0f;
        f_102810_.f_104205_ = wobble;
        f_102808_.f_104205_ = wobble * 1.5f;
        f_102811_.f_104205_ += wobble;
        f_102812_.f_104205_ += wobble;

        // The fraction left after subtracting f_19797_ from ageInTicks is passed as the partial
        // tick for interpolating the animation.
        SparringDummyClient.pose(dummy, this, ageInTicks - dummy.f_19797_);
        // Remembered so that m_7695_ can apply this dummy's upper-body transform.
        this.posed = dummy;

        // f_102809_ copies f_102808_ after the animation has run, so it follows the animated head.
        f_102809_.m_104315_(f_102808_);
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer buffer, int light, int overlay, float r, float g, float b, float a) {
        // The base stays fixed; the animated upper-body transform applies to every other part.
        f_102813_.m_104306_(pose, buffer, light, overlay, r, g, b, a);
        // The push keeps the upper-body transform from leaking into anything drawn after the
        // model; it is popped below.
        pose.m_85836_();
        if (posed != null) SparringDummyClient.upperBody(posed, pose);
        for (ModelPart part : new ModelPart[] { f_102808_, f_102809_, f_102810_, f_102811_, f_102812_ }) {
            part.m_104306_(pose, buffer, light, overlay, r, g, b, a);
        }
        pose.m_85849_();
    }
}
