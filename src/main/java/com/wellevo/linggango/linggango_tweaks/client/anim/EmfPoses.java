package com.wellevo.linggango.linggango_tweaks.client.anim;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.mojang.logging.LogUtils;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

import traben.entity_model_features.EMFAnimationApi;
import traben.entity_model_features.models.animation.state.EMFBipedPose;
import traben.entity_model_features.models.animation.state.EMFState;
import traben.entity_model_features.models.parts.EMFModelPart;

/**
 * Keeps playerAnimator poses while Entity Model Features animations are running.
 *
 * <p>The arm and leg poses playerAnimator applies are captured around its animator and eased back in
 * after EMF has animated the model. EMF's jump leap can also be suppressed, depending on the config.
 *
 * <p>Without Entity Model Features loaded none of the hooks are registered.
 */
public final class EmfPoses
{
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Limb swing below this counts as standing still, so the legs keep their pose too. */
    private static final float STILL = 0.15f;
    /**
     * Time constant of the exponential ease: after one constant the weight has covered about 63%
     * of the way to its goal.
     */
    private static final float FADE_SECONDS = 0.07f;
    /**
     * A frame gap longer than this is treated as a hitch and does not advance the fade.
     */
    private static final float HITCH_SECONDS = 0.1f;
    /**
     * Once released, a fade whose weight drops below this is dropped and the model is left as EMF
     * animated it.
     */
    private static final float DONE = 0.02f;
    /**
     * Weak keys let a fade vanish with its player without an explicit cleanup.
     */
    private static final Map<AbstractClientPlayer, Fade> FADES = new WeakHashMap<>();
    /**
     * Scratch state shared by one beforeAnimator/afterAnimator/restore sequence; order is right
     * arm, left arm, right leg, left leg.
     */
    private static final ModelPart[] PARTS = new ModelPart[4];
    private static final float[][] PRE = new float[4][6];
    private static final float[][] POSE = new float[4][6];
    private static final boolean[] CHANGED = new boolean[4];
    private static final float[] BODY = new float[3];
    /** Smallest var.mforward at which a jump counts as moving forwards. */
    private static final float FORWARD = 0.5f;

    /**
     * Set only when the EMF hooks registered without error; active can never be true without it.
     */
    private static boolean registered;
    private static boolean active;
    private static float figureTilt = 0.05f;
    private static DisplayClientConfig.JumpLeap leapMode = DisplayClientConfig.JumpLeap.ALWAYS;

    private static @Nullable PlayerModel<?> model;
    private static @Nullable AbstractClientPlayer player;
    private static boolean held;
    private static boolean legsHeld;

    private EmfPoses() {}

    /**
     * Registers the config listener and, when Entity Model Features is loaded, the animation hooks;
     * if registering them fails, poses are simply not kept.
     */
    public static void init(final IEventBus modEventBus)
    {
        modEventBus.addListener(EmfPoses::onConfig);
        if (!ModList.get().isLoaded("entity_model_features"))
        {
            return;
        }
        try
        {
            Hook.register();
            registered = true;
            // Moves the hook to the front of EMF's hook list once client setup runs.
            modEventBus.addListener((final FMLClientSetupEvent event) -> event.enqueueWork(Hook::runFirst));
        }
        catch (final Throwable error)
        {
            LOGGER.warn("Entity Model Features animation hooks unavailable, playerAnimator poses will not be kept", error);
        }
    }

    private static void onConfig(final ModConfigEvent event)
    {
        if (event.getConfig().getSpec() != DisplayClientConfig.SPEC)
        {
            return;
        }
        active = registered && DisplayClientConfig.EMF_ANIMATION_POSES.get();
        figureTilt = DisplayClientConfig.ATTACK_FIGURE_TILT.get().floatValue();
        leapMode = DisplayClientConfig.EMF_JUMP_LEAP.get();
    }

    /**
     * Clears var.t_Rjump/var.t_Ljump unless the leap mode allows the jump leap: always, or only while
     * moving forwards.
     */
    static void leap(final Map<String, Float> variables)
    {
        if (leapMode == DisplayClientConfig.JumpLeap.ALWAYS)
        {
            return;
        }
        if (leapMode == DisplayClientConfig.JumpLeap.FORWARD && variables.getOrDefault("var.mforward", 0.0f) >= FORWARD)
        {
            return;
        }
        variables.replace("var.t_Rjump", 0.0f);
        variables.replace("var.t_Ljump", 0.0f);
    }

    public static float figureTilt() { return figureTilt; }

    /**
     * Flips whether poses are kept; stays off when the hooks were never registered.
     */
    public static boolean toggle()
    {
        active = registered && !active;
        return active;
    }

    public static void beforeAnimator(final PlayerModel<?> model, final LivingEntity entity,
                                      final float ageInTicks)
    {
        // Cleared first so a skipped frame never restores against a model captured for an earlier
        // entity.
        EmfPoses.model = null;
        held = false;
        // An age of zero is skipped, so no pose is captured or restored for that frame.
        if (!active || ageInTicks == 0 || !(entity instanceof final AbstractClientPlayer owner))
        {
            return;
        }
        // The camera player's first-person pass is left alone.
        if (FirstPersonMode.isFirstPersonPass() && owner == Minecraft.m_91087_().m_91288_())
        {
            return;
        }
        EmfPoses.model = model;
        EmfPoses.player = owner;
        PARTS[0] = model.f_102811_;
        PARTS[1] = model.f_102812_;
        PARTS[2] = model.f_102813_;
        PARTS[3] = model.f_102814_;
        for (int i = 0; i < PARTS.length; i++)
        {
            // Snapshot before the animator runs, compared in afterAnimator to see which parts it
            // moved.
            read(PARTS[i], PRE[i]);
        }
    }

    public static void afterAnimator(final PlayerModel<?> model, final float limbSwingAmount)
    {
        // Only the model captured in beforeAnimator is read; any other model leaves the captured
        // state untouched.
        if (EmfPoses.model != model)
        {
            return;
        }
        for (int i = 0; i < PARTS.length; i++)
        {
            read(PARTS[i], POSE[i]);
            // Exact float comparison: any change by the animator, however small, marks the part as
            // held.
            CHANGED[i] = !Arrays.equals(POSE[i], PRE[i]);
            held |= CHANGED[i];
        }
        // Legs are only restored while the limbs barely swing, so walking animation from EMF still
        // shows.
        legsHeld = limbSwingAmount < STILL;
        // Body position at capture time, used by restore to shift the arms by how far the body
        // moved since.
        BODY[0] = model.f_102810_.f_104200_;
        BODY[1] = model.f_102810_.f_104201_;
        BODY[2] = model.f_102810_.f_104202_;
    }

    private static void read(final ModelPart part, final float[] into)
    {
        into[0] = part.f_104200_;
        into[1] = part.f_104201_;
        into[2] = part.f_104202_;
        into[3] = part.f_104203_;
        into[4] = part.f_104204_;
        into[5] = part.f_104205_;
    }

    private static final class Fade
    {
        /** x, y, z, xRot, yRot, zRot per part in PARTS order. */
        final float[][] target = new float[4][6];
        final boolean[] parts = new boolean[4];
        final float[] body = new float[3];
        boolean legs;
        float weight;
        long nanos = System.nanoTime();
    }

    /**
     * Writes the captured poses back over what EMF animated, eased in and out so the kept parts do not
     * pop when a pose starts or ends. Arm positions follow the body's offset since the capture.
     */
    static void restore()
    {
        final PlayerModel<?> model = EmfPoses.model;
        if (model == null || player == null)
        {
            return;
        }
        Fade fade = FADES.get(player);
        if (fade == null)
        {
            // No fade exists and nothing is held, so there is nothing to ease in or out.
            if (!held)
            {
                return;
            }
            FADES.put(player, fade = new Fade());
        }
        if (held)
        {
            // While held the target follows the latest pose; when released it keeps the last one to fade out.
            for (int i = 0; i < PARTS.length; i++)
            {
                System.arraycopy(POSE[i], 0, fade.target[i], 0, 6);
            }
            System.arraycopy(CHANGED, 0, fade.parts, 0, PARTS.length);
            System.arraycopy(BODY, 0, fade.body, 0, 3);
            fade.legs = legsHeld;
        }
        // After a hitch longer than HITCH_SECONDS the weight is left unchanged for this frame.
        final long now = System.nanoTime();
        final float seconds = (now - fade.nanos) / 1_000_000_000f;
        fade.nanos = now;
        // Frame-rate independent ease: at 60 fps, seconds is about 0.0167, so step is 1 -
        // exp(-0.0167/0.07), about 0.21 of the remaining gap per frame.
        final float step = seconds > HITCH_SECONDS ? 0 : 1f - (float) Math.exp(-seconds / FADE_SECONDS);
        fade.weight += ((held ? 1f : 0f) - fade.weight) * step;
        if (!held && fade.weight < DONE)
        {
            FADES.remove(player);
            return;
        }
        final float weight = fade.weight;
        // How far the body moved since the pose was captured.
        final float dx = (model.f_102810_.f_104200_ - fade.body[0]);
        final float dy = (model.f_102810_.f_104201_ - fade.body[1]);
        final float dz = (model.f_102810_.f_104202_ - fade.body[2]);
        for (int i = 0; i < PARTS.length; i++)
        {
            // Legs (indices 2 and 3) are skipped unless the player was standing still when last
            // held.
            if (!fade.parts[i] || i >= 2 && !fade.legs)
            {
                continue;
            }
            final ModelPart part = PARTS[i];
            final float[] to = fade.target[i];
            part.m_171327_(
                    arm(part.f_104203_, to[3], weight),
                    arm(part.f_104204_, to[4], weight),
                    arm(part.f_104205_, to[5], weight));
            // Only arms get their position restored; legs keep EMF's position and only take the
            // rotation.
            if (i < 2)
            {
                part.m_104227_(
                        Mth.m_14179_(weight, part.f_104200_, to[0] + dx),
                        Mth.m_14179_(weight, part.f_104201_, to[1] + dy),
                        Mth.m_14179_(weight, part.f_104202_, to[2] + dz));
            }
        }
        // Overlays copy their base part, unless the base part already carries them as a child.
        sync(fade.parts[0], model.f_102811_, model.f_103375_, "right_sleeve");
        sync(fade.parts[1], model.f_102812_, model.f_103374_, "left_sleeve");
        if (!fade.legs)
        {
            return;
        }
        sync(fade.parts[2], model.f_102813_, model.f_103377_, "right_pants");
        sync(fade.parts[3], model.f_102814_, model.f_103376_, "left_pants");
    }

    private static float arm(final float from, final float to, final float weight)
    {
        // Blends along the shortest angle: the difference is wrapped to -180..180 degrees, so
        // going from 350 to 10 degrees moves 20 degrees rather than 340.
        return from + Mth.m_14177_((to - from) * 57.295776f) * 0.017453292f * weight;
    }

    private static void sync(final boolean changed, final ModelPart part, final ModelPart layer, final String child)
    {
        // A sleeve or pants layer that is a child of its base part already follows it, and copying
        // the pose again would apply it twice.
        if (changed && !part.m_233562_(child))
        {
            layer.m_104315_(part);
        }
    }

    /** Unused when unregistered: the flag stays false and these never run. */
    private static final class Hook extends EMFAnimationApi.EMFAnimationHook
    {
        private static final Hook INSTANCE = new Hook();

        static void register() throws Exception
        {
            EMFAnimationApi.registerAnimationHook(INSTANCE);
            // The camera player's first-person pass uses the vanilla model.
            EMFAnimationApi.registerVanillaModelCondition(entity ->
                    active
                            && FirstPersonMode.isFirstPersonPass()
                            && entity == Minecraft.m_91087_().m_91288_());
        }

        @Override
        public boolean onAnimationStart(
                final EMFAnimationApi.EMFAnimationHook.AnimationContext context,
                final boolean isCancelledByHook)
        {
            final var state = context.activeState();
            if (state != null && state.emfEntity() instanceof Player)
            {
                leap(state.variableMap());
            }
            AddonPoses.repairCrouch(state, context.animatingModelRoot());
            // Returning true lets EMF go on animating; this hook only adjusts variables and parts.
            return true;
        }

        @Override
        public void onAnimationEnd(
                final EMFAnimationApi.EMFAnimationHook.AnimationContext context,
                final boolean wasCancelledByHook)
        {
            final var state = context.activeState();
            if (state != null)
            {
                PoseProbe.variables(state.emfEntity(), state.variableMap());
            }
            // Only the model captured in beforeAnimator is restored.
            if (owns(context))
            {
                restore();
            }
            AddonPoses.restore(state, context.animatingModelRoot());
        }

        @Override
        public void onBipedPoseCopyEnd(
                final EMFBipedPose pose,
                final HumanoidModel<?> targetModel,
                final boolean wasCancelledByHook)
        {
            AddonPoses.armour(EMFState.state(), targetModel);
        }

        /**
         * Moves this hook to the front of EMF's hook list, wherever the loaded EMF version keeps it.
         * The list is not public API, hence the reflection.
         */
        static void runFirst()
        {
            for (final String holder : new String[] {
                    "traben.entity_model_features.models.animation.state.EMFState",
                    "traben.entity_model_features.utils.EMFAnimationPauseHandler"})
            {
                try
                {
                    @SuppressWarnings("unchecked")
                    final List<EMFAnimationApi.EMFAnimationHook> hooks =
                            (List<EMFAnimationApi.EMFAnimationHook>) Class.forName(holder).getField("animationHooks").get(null);
                    // Only moved when already present, so the hook is never added to a list it was
                    // not registered in.
                    if (hooks.remove(INSTANCE))
                    {
                        hooks.add(0, INSTANCE);
                    }
                    // The first holder that resolves ends the search, even when the hook was not
                    // in its list.
                    return;
                }
                catch (final ReflectiveOperationException ignored)
                {
                    // Not in this EMF version: try the next holder.
                }
            }
        }

        private static boolean owns(final EMFAnimationApi.EMFAnimationHook.AnimationContext context)
        {
            final var state = context.activeState();
            // First-person hand passes and other entities or models sharing the hook never receive
            // the captured pose.
            return model != null && state != null && !state.isFirstPersonHand() && state.emfEntity() == player
                    && model.f_102808_ instanceof final EMFModelPart head
                    && head.getRoot() == context.animatingModelRoot();
        }
    }
}
