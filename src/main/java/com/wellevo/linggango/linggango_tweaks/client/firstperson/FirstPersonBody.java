package com.wellevo.linggango.linggango_tweaks.client.firstperson;

import com.wellevo.linggango.linggango_tweaks.client.anim.FirstPersonAnimations;
import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.wellevo.linggango.linggango_tweaks.roll.client.RollClient;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws the local player's own model in first person in place of the vanilla
 * hand: either the whole body or only the arms, set back from the camera by a
 * configured distance. Parts that would reach the eye are hidden.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class FirstPersonBody {
    private static final float MODEL_SCALE = 0.9375f;
    private static final float MODEL_LIFT = 1.501f;
    /** Distance from the eye down to the model's neck, in blocks. */
    private static final float EYE_ABOVE_NECK = 0.21281242f;
    private static final float CROUCH_NECK = 3.2f;
    /**
     * Distance in blocks within which a box counts as touching the eye; nearEye squares the same
     * 0.125.
     */
    private static final float CLEARANCE = 1.0f / 8.0f;
    // Half thickness of flat held items, as a fraction of the item's block.
    private static final float FLAT_ITEM_HALF = 1.0f / 32.0f;

    /** Set only for the isolated pass below; identifies our draws in hook callbacks. */
    private static HumanoidModel<?> drawing;
    /** True when only the arms are drawn. */
    private static boolean armsOnly;

    private FirstPersonBody() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        Camera camera = event.getCamera();
        if (!ownsView(mc, camera)) return;
        // No body while rolling.
        if (RollClient.isRolling(mc)) return;

        EntityRenderDispatcher dispatcher = mc.m_91290_();
        EntityRenderer<? super LocalPlayer> renderer = dispatcher.m_114382_(player);
        if (!(renderer instanceof LivingEntityRenderer<?, ?> living)) return;
        if (!(living.m_7200_() instanceof HumanoidModel<?> model)) return;

        float partial = event.getPartialTick();
        // Body yaw, not head yaw, so the model is set back along the way the body faces.
        float yaw = Mth.m_14189_(partial, player.f_20884_, player.f_20883_);
        // Interpolated eye height, lowered to the model's neck.
        double bob = Mth.m_14139_(partial, player.f_19855_, player.m_20186_()) + player.m_20192_()
                - EYE_ABOVE_NECK;

        // Model-space transform of the body; the neck position is read through it.
        Matrix4f figure = figure(player, yaw, partial);
        float neckY = player.m_6047_() ? CROUCH_NECK : 0.0f;
        // The neck point in model pixels is divided by 16 to blocks before being moved through the
        // figure transform.
        Vector3f eye = figure.transformPosition(0f, neckY / 16f, 0f, new Vector3f());
        boolean wholeBody = DisplayClientConfig.firstPersonWholeBody();
        float distance = wholeBody
                ? DisplayClientConfig.firstPersonBodyDistance()
                : DisplayClientConfig.firstPersonArmDistance();
        // Places the neck a set distance behind the camera along the body yaw and at the eye
        // height, relative to the camera.
        Vector3f origin = new Vector3f(
                Mth.m_14031_(yaw * Mth.f_14183_) * distance - eye.x,
                (float) (bob - camera.m_90583_().f_82480_) - eye.y,
                -Mth.m_14089_(yaw * Mth.f_14183_) * distance - eye.z);
        if (wholeBody) {
            // Skip the body entirely when the camera would sit inside its torso/head box.
            boolean clip =
                    nearEye(new Matrix4f().translation(origin).mul(figure),
                            -5.0f, neckY - 1.0f, -3.0f,
                            5.0f, neckY + 13.0f, 3.0f);
            if (clip) return;
        }

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        ModelPart[] parts = parts(model);
        // Part scales are saved before the draw because beforeModelDraw collapses them and the
        // finally block puts them back.
        Vector3f[] scale = new Vector3f[parts.length];
        for (int i = 0; i < parts.length; i++)
            scale[i] = new Vector3f(parts[i].f_233553_, parts[i].f_233554_, parts[i].f_233555_);

        // The render call adds the renderer offset; subtract it so the body
        // lands exactly at the computed origin.
        Vec3 shadowOffset = renderer.m_7860_(player, partial);
        boolean hitBoxesVisible = dispatcher.m_114377_();
        drawing = model;
        armsOnly = !wholeBody;
        // No shadow or hitbox for this pass; both are restored in the finally block.
        dispatcher.m_114468_(false);
        // Hitbox display is switched off here and reset to its earlier value; shadows are always
        // switched back on afterwards.
        dispatcher.m_114473_(false);
        try {
            dispatcher.m_114384_(player,
                    origin.x - shadowOffset.f_82479_,
                    origin.y - shadowOffset.f_82480_,
                    origin.z - shadowOffset.f_82481_,
                    Mth.m_14179_(partial, player.f_19859_, player.m_146908_()),
                    partial, poseStack, buffers, dispatcher.m_114394_(player, partial));
        } finally {
            // Runs even if the draw throws, so the dispatcher flags and part scales never stay
            // altered.
            dispatcher.m_114468_(true);
            dispatcher.m_114473_(hitBoxesVisible);
            drawing = null;
            for (int i = 0; i < parts.length; i++) restore(parts[i], scale[i]);
        }
        // Flush the last open batch right away.
        buffers.m_173043_();
    }

    /**
     * Highest priority so the hand is cancelled before other listeners act on it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderHand(RenderHandEvent event) {
        // The vanilla hand is hidden while the body is drawn instead.
        Minecraft mc = Minecraft.m_91087_();
        if (ownsView(mc, mc.f_91063_.m_109153_())) event.setCanceled(true);
    }

    /** Whether the first-person body currently replaces the vanilla hand. */
    public static boolean ownsView() {
        Minecraft mc = Minecraft.m_91087_();
        return ownsView(mc, mc.f_91063_.m_109153_());
    }

    /** Called before a model draws; during our pass hides the head, the body
     * when only the arms are drawn, and any arm that reaches the eye. */
    public static void beforeModelDraw(EntityModel<?> model, PoseStack pose) {
        // Any model but the one this pass draws returns at once.
        if (drawing == null || model != drawing) return;
        // Head and hat are always hidden so they never cover the camera.
        collapse(drawing.f_102808_);
        collapse(drawing.f_102809_);
        if (armsOnly) {
            collapse(drawing.f_102810_);
            collapse(drawing.f_102813_);
            collapse(drawing.f_102814_);
            // The player model's outer layers are hidden along with the parts they cover.
            if (drawing instanceof PlayerModel<?> player) {
                collapse(player.f_103378_);
                collapse(player.f_103377_);
                collapse(player.f_103376_);
            }
        }
        Matrix4f view = pose.m_85850_().m_252922_();
        if (armNearEye(view, drawing.f_102811_, HumanoidArm.RIGHT)) hideArm(drawing, HumanoidArm.RIGHT);
        if (armNearEye(view, drawing.f_102812_, HumanoidArm.LEFT)) hideArm(drawing, HumanoidArm.LEFT);
    }

    /** Whether the local player's first-person view is drawn by this class:
     * first-person camera on the player, feature enabled, no camera mod, and
     * none of the states with their own pose (spectating, invisible, sleeping,
     * scoping, elytra flight, spin attack, swimming pose, Punchy idle arms). */
    private static boolean ownsView(Minecraft mc, Camera camera) {
        LocalPlayer player = mc.f_91074_;
        return player != null
                && camera.m_90592_() == player
                && DisplayClientConfig.firstPersonBody()
                && !FirstPersonAnimations.cameraModLoaded()
                && !camera.m_90594_()
                && mc.f_91066_.m_92176_().m_90612_()
                && !player.m_5833_()
                && !player.m_20145_()
                && !player.m_5803_()
                && !player.m_150108_()
                && !player.m_21255_()
                && !player.m_21209_()
                && !player.m_6067_()
                // Punchy draws its own idle arms.
                && !PunchyBridge.drawsIdleArms(player);
    }

    /** Whether an arm, or the item held in it, reaches the eye. */
    private static boolean armNearEye(Matrix4f view, ModelPart arm, HumanoidArm side) {
        PoseStack frame = new PoseStack();
        frame.m_85850_().m_252922_().set(view);
        arm.m_104299_(frame);
        // The arm box is 6 pixels wide, offset by side so it covers the left and right arm
        // geometry.
        float minX = side == HumanoidArm.LEFT ? -2.0f : -4.0f;
        if (nearEye(frame.m_85850_().m_252922_(), minX, -3.0f, -3.0f, minX + 6.0f, 11.0f, 3.0f)) return true;

        // Place the held item the way the third-person item-in-hand layer does.
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Main hand is whichever arm matches the player's main arm setting, so left-handed players
        // map correctly.
        ItemStack stack = player.m_21120_(player.m_5737_() == side ? InteractionHand.MAIN_HAND
                : InteractionHand.OFF_HAND);
        if (stack.m_41619_()) return false;
        boolean left = side == HumanoidArm.LEFT;
        ItemDisplayContext context = left ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
        BakedModel model = mc.m_91291_()
                .m_174264_(stack, player.m_9236_(), player, player.m_19879_() + context.ordinal());
        frame.m_252781_(Axis.f_252529_.m_252977_(-90.0f));
        frame.m_252781_(Axis.f_252436_.m_252977_(180.0f));
        frame.m_252880_((left ? -1.0f : 1.0f) / 16.0f, 0.125f, -0.625f);
        model.applyTransform(context, frame, left);
        frame.m_252880_(-0.5f, -0.5f, -0.5f);
        // Block-like models are a full block deep; flat items only one sixteenth, centered on the
        // middle plane.
        float depth = model.m_7539_() ? 0.5f : FLAT_ITEM_HALF;
        // Scaled by 16 because nearEye scales back by 1/16, so the block-unit item box is given in
        // pixels.
        return nearEye(frame.m_85850_().m_252922_().scale(16.0f), 0.0f, 0.0f, (0.5f - depth) * 16.0f,
                16.0f, 16.0f, (0.5f + depth) * 16.0f);
    }

    private static void hideArm(HumanoidModel<?> model, HumanoidArm side) {
        boolean left = side == HumanoidArm.LEFT;
        collapse(left ? model.f_102812_ : model.f_102811_);
        if (model instanceof PlayerModel<?> player) {
            collapse(left ? player.f_103374_ : player.f_103375_);
        }
    }

    /**
     * Whether a box given in model pixels, under {@code mat}, comes within
     * CLEARANCE of the eye (the view-space origin).
     */
    private static boolean nearEye(Matrix4f mat, float px, float py, float pz,
                                   float qx, float qy, float qz) {
        Matrix4f cube = new Matrix4f(mat).scale(0.0625f);
        // The eye is the view origin; inverting gives its spot in box space, where clamping finds
        // the nearest box point.
        Vector3f eye = cube.invert(new Matrix4f()).transformPosition(new Vector3f());
        Vector3f close = new Vector3f(
                Mth.m_14036_(eye.x, px, qx),
                Mth.m_14036_(eye.y, py, qy),
                Mth.m_14036_(eye.z, pz, qz));
        // The nearest point goes back to view space, and its length is compared with CLEARANCE
        // squared.
        return cube.transformPosition(close).lengthSquared() < 0.125f * 0.125f;
    }

    private static void collapse(ModelPart part) {
        // Zero scale hides the part and its children without touching visibility; restore brings
        // the saved scale back.
        part.f_233553_ = 0f;
        part.f_233554_ = 0f;
        part.f_233555_ = 0f;
    }

    private static void restore(ModelPart part, Vector3f saved) {
        part.f_233553_ = saved.x;
        part.f_233554_ = saved.y;
        part.f_233555_ = saved.z;
    }

    /**
     * The parts whose scale the pass may collapse; saved before and restored after it.
     */
    private static ModelPart[] parts(HumanoidModel<?> model) {
        return model instanceof PlayerModel<?> player
                ? new ModelPart[]{player.f_102808_, player.f_102809_, player.f_102810_,
                player.f_103378_, player.f_102811_, player.f_102812_,
                player.f_103375_, player.f_103374_, player.f_102813_,
                player.f_102814_, player.f_103377_, player.f_103376_}
                : new ModelPart[]{model.f_102808_, model.f_102809_, model.f_102810_,
                model.f_102811_, model.f_102812_, model.f_102813_,
                model.f_102814_};
    }

    /** True while this class's own body pass is drawing. */
    public static boolean drawing() {
        return drawing != null;
    }

    /** Hides armor parts whose matching body part is collapsed. */
    public static void hideCollapsedArmor(HumanoidModel<?> parent,
                                          HumanoidModel<?> armor) {
        hideIfCollapsed(parent.f_102808_, armor.f_102808_);
        hideIfCollapsed(parent.f_102809_, armor.f_102809_);
        hideIfCollapsed(parent.f_102810_, armor.f_102810_);
        hideIfCollapsed(parent.f_102811_, armor.f_102811_);
        hideIfCollapsed(parent.f_102812_, armor.f_102812_);
        hideIfCollapsed(parent.f_102813_, armor.f_102813_);
        hideIfCollapsed(parent.f_102814_, armor.f_102814_);
    }

    private static void hideIfCollapsed(ModelPart parent, ModelPart armor) {
        // A zero x scale is taken as the collapsed mark, so the matching armor piece is hidden.
        if (parent.f_233553_ == 0f) armor.f_104207_ = false;
    }

    /**
     * Transform from model pixels to the player's feet: body yaw, the body
     * transform of an active player animation, then the vanilla model flip,
     * scale and lift.
     */
    private static Matrix4f figure(AbstractClientPlayer player, float yaw, float partial) {
        // 180 minus yaw matches the vanilla living renderer's body rotation.
        Matrix4f mat = new Matrix4f().rotationY((180.0f - yaw) * Mth.f_14183_);
        AnimationStack layer = PlayerAnimationAccess.getPlayerAnimLayer(player);
        if (layer.isActive()) {
            // Follow the animated body position and rotation.
            layer.setupAnim(partial);
            Vec3f position = layer.get3DTransform("body", TransformType.POSITION, partial, Vec3f.ZERO);
            Vec3f rotation = layer.get3DTransform("body", TransformType.ROTATION, partial, Vec3f.ZERO);
            // Rotation is applied about a point 0.7 blocks above the feet, then moved back.
            mat.translate(position.getX(), position.getY() + 0.7f, position.getZ())
                    .rotateZ(rotation.getZ())
                    .rotateY(rotation.getY())
                    .rotateX(rotation.getX())
                    .translate(0, -0.7f, 0);
        }
        return mat
                .scale(-MODEL_SCALE, -MODEL_SCALE, MODEL_SCALE)
                .translate(0, -MODEL_LIFT, 0);
    }
}
