package com.wellevo.linggango.linggango_tweaks.client.anim;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

import strm.emfcompat.core.EMFCompatConfig;
import strm.emfcompat.core.EMFCompatCore;
import strm.emfcompat.core.PoseManager;
import strm.emfcompat.core.PoseSnapshot;
import strm.emfcompat.core.SavedPoses;

import traben.entity_model_features.models.animation.state.EMFEntityRenderState;
import traben.entity_model_features.models.parts.EMFModelPartRoot;
import traben.entity_model_features.models.parts.EMFModelPartVanilla;

/**
 * applies saved player poses onto EMF models with smooth per-part fades,
 * keeps outer layers attached to their limbs and fixes the crouch pose.
 */
public final class AddonPoses {
    public static final String SMOOTH_KEY = "core.smoothPoseTransitions";
    public static final String CROUCH_KEY = "core.crouchFix";

    /** time constant of the exponential pose fade. */
    private static final float FADE_SECONDS = 0.07f;
    /** a render frame longer than this is a hitch: the fade holds still. */
    private static final float HITCH_SECONDS = 0.1f;
    /** under this remaining weight a fade is done with. */
    private static final float DONE = 0.02f;
    /** how many calls holdsPose keeps answering true after the pose is gone. */
    private static final int LINGER_FRAMES = 3;
    /** entities vanish without saying goodbye: sweep the static maps this often. */
    private static final int CLEANUP_EVERY = 200;

    /** [limb, outer layer] name pairs: the layer is kept on its limb's pose. */
    private static final String[][] LAYERS = {
            {"head", "headwear"},
            {"head", "hat"},
            {"body", "jacket"},
            {"left_arm", "left_sleeve"},
            {"right_arm", "right_sleeve"},
            {"left_leg", "left_pants"},
            {"right_leg", "right_pants"},
    };

    /** snap threshold for a nearly finished fade. */
    private static final float SNAP = 0.0001f;

    /** all state keyed by player uuid: one player can exist in many models at once. */
    private static final Map<UUID, Player> PLAYERS = new HashMap<>();
    /**
     * Per-uuid countdown of the holdsPose calls left to answer true.
     */
    private static final Map<UUID, Integer> LINGER = new HashMap<>();
    private static int cleanupCounter;

    private AddonPoses() {
    }

    /**
     * puts the vanilla sneak tilt and offsets onto the main model's body
     * and head while the player crouches, when the crouch fix is enabled.
     */
    static void repairCrouch(@Nullable EMFEntityRenderState state, EMFModelPartRoot root) {
        // Only the third-person main model of a sneaking player is changed.
        if (state == null || !state.isSneaking()
                || state.isFirstPersonHand() || !root.isMainModel) {
            return;
        }
        if (!EMFCompatCore.isCompatEnabled() || !EMFCompatConfig.getBoolean(CROUCH_KEY, true)) {
            return;
        }
        Map<String, EMFModelPartVanilla> parts = root.getAllVanillaPartsByNameEMF();
        EMFModelPartVanilla body = parts.get("body");
        EMFModelPartVanilla head = parts.get("head");
        if (body == null || head == null) {
            return;
        }
        // Fixed body tilt in radians and body and head drops in model units.
        body.f_104203_ = 0.5f;
        body.f_104201_ = 3.2f;
        head.f_104201_ = 4.2f;
    }

    /**
     * re-applies the player's saved pose onto the model, each part easing
     * toward it (see {@link Player#pose}); parts no longer posed fade back
     * out, and every outer layer is then copied from its limb.
     */
    static void restore(@Nullable EMFEntityRenderState state, EMFModelPartRoot root) {
        // Runs before the null checks so the sweep counter advances on every call.
        cleanupIfNeeded();
        if (state == null) {
            return;
        }
        UUID uuid = state.uuid();
        if (uuid == null || EMFCompatCore.isLocalPlayerInFirstPerson(uuid)) {
            return;
        }
        SavedPoses saved = PoseManager.getSavedPoses(uuid);
        Player player = PLAYERS.get(uuid);
        // Neither a saved pose nor a running fade: nothing to draw and no state gets made.
        if (saved == null && player == null) {
            return;
        }
        if (player == null) {
            PLAYERS.put(uuid, player = new Player());
        }
        // Must come before any pose or release call, since those use this frame's step and number.
        player.beginFrame();
        Map<String, EMFModelPartVanilla> byName = root.getAllVanillaPartsByNameEMF();

        if (saved != null) {
            Map<String, PoseSnapshot> parts = saved.parts();
            if (parts != null) {
                for (Map.Entry<String, PoseSnapshot> entry : parts.entrySet()) {
                    ModelPart part = byName.get(entry.getKey());
                    if (part != null) {
                        player.pose(entry.getKey(), part, entry.getValue(), true);
                    }
                }
            }
            // legacy arm poses only apply when no part entry exists for
            // that arm.
            arm(player, byName, parts, "left_arm", saved.leftArm());
            arm(player, byName, parts, "right_arm", saved.rightArm());
        }
        // parts the pose no longer touches fade back out.
        player.release(byName);
        // Dropped only once every fade has finished and no pose is saved.
        if (player.parts.isEmpty() && saved == null) {
            PLAYERS.remove(uuid);
        }
        // Runs after posing so each layer takes the limb's final values; a layer that is a child
        // of its limb already follows it and is skipped.
        for (String[] layer : LAYERS) {
            ModelPart parent = byName.get(layer[0]);
            ModelPart child = byName.get(layer[1]);
            if (parent != null && child != null && !parent.m_233562_(layer[1])) {
                PoseSnapshot.copy(parent, child);
            }
        }
    }

    private static void arm(Player player, Map<String, EMFModelPartVanilla> byName,
                            @Nullable Map<String, PoseSnapshot> parts, String name,
                            @Nullable PoseSnapshot pose) {
        // A part entry for the arm wins over the legacy arm pose.
        if (pose == null || parts != null && parts.containsKey(name)) {
            return;
        }
        ModelPart part = byName.get(name);
        if (part != null) {
            // Legacy arm poses are rotation only.
            player.pose(name, part, pose, false);
        }
    }

    /**
     * copies the player's faded pose onto the armour model's parts so the
     * armour follows the posed body.
     */
    static void armour(@Nullable EMFEntityRenderState state, HumanoidModel<?> model) {
        if (state == null) {
            return;
        }
        UUID uuid = state.uuid();
        Player player = uuid == null ? null : PLAYERS.get(uuid);
        if (player == null || EMFCompatCore.isLocalPlayerInFirstPerson(uuid)) {
            return;
        }
        // Copies nothing for parts with no fade, so those armour parts keep their own pose.
        player.copyTo("head", model.f_102808_);
        player.copyTo("body", model.f_102810_);
        player.copyTo("left_arm", model.f_102812_);
        player.copyTo("right_arm", model.f_102811_);
        player.copyTo("left_leg", model.f_102814_);
        player.copyTo("right_leg", model.f_102813_);
    }

    /**
     * is this player carrying a pose, saved now or fading out of one?
     * stays true for {@link #LINGER_FRAMES} more calls after that ends.
     */
    public static boolean holdsPose(UUID uuid) {
        // Any live pose resets the countdown, so the linger starts only after the last pose.
        if (PoseManager.hasAnyPose(uuid) || PLAYERS.containsKey(uuid)) {
            LINGER.put(uuid, LINGER_FRAMES);
            return true;
        }
        Integer linger = LINGER.get(uuid);
        if (linger == null) {
            return false;
        }
        // A count of 1 answers true this once and is then removed.
        if (linger <= 1) {
            LINGER.remove(uuid);
        } else {
            LINGER.put(uuid, linger - 1);
        }
        return true;
    }

    /** every {@link #CLEANUP_EVERY} calls, drops pose state of entities
     *  no longer in the level. */
    private static void cleanupIfNeeded() {
        // A render pass with no client level does not sweep but still uses up its turn of the
        // counter.
        if (++cleanupCounter % CLEANUP_EVERY != 0) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        Set<UUID> present = new HashSet<>();
        for (Entity entity : mc.f_91073_.m_104735_()) {
            present.add(entity.m_20148_());
        }
        // Keeps only the uuids of entities in the client level; state for entities that left is
        // dropped.
        PoseManager.entitySavedPoses.keySet().retainAll(present);
        PoseManager.entitySavedPosesBySource.keySet().retainAll(present);
        PLAYERS.keySet().retainAll(present);
        LINGER.keySet().retainAll(present);
    }

    /** one player's per-part pose fades. */
    private static final class Player {
        final Map<String, Fade> parts = new HashMap<>();
        /** time of the previous frame. */
        long nanos = System.nanoTime();
        /** this frame's step of the remaining gap. */
        float step;
        /**
         * Counts beginFrame calls; a fade marked with the current number was posed this frame.
         */
        long frame;

        void beginFrame() {
            long now = System.nanoTime();
            // Nanoseconds to seconds; a 16 ms frame gives a step of 1 - e^(-0.016/0.07), about
            // 0.2.
            float seconds = (now - nanos) / 1_000_000_000f;
            nanos = now;
            frame++;
            boolean smooth = EMFCompatConfig.getBoolean(SMOOTH_KEY, true);
            // without smoothing jump straight to the target; a hitch or a
            // paused game holds the fade still.
            step = !smooth
                    ? 1f
                    : seconds > HITCH_SECONDS || Minecraft.m_91087_().m_91104_()
                            ? 0f
                            : 1f - (float) Math.exp(-seconds / FADE_SECONDS);
        }

        /** eases one part toward {@code target} by this frame's share of
         *  the remaining gap. {@code whole} for full part poses (position,
         *  scale and visibility too), otherwise rotation only. */
        void pose(String name, ModelPart part, PoseSnapshot target, boolean whole) {
            Fade fade = parts.computeIfAbsent(name, k -> new Fade());
            fade.posedFrame = frame;
            fade.position = whole;
            fade.target = target;
            // Weight moves this frame's share of the gap toward 1: 0.5 with step 0.2 gives 0.6.
            fade.weight += (1f - fade.weight) * step;
            // Snaps to exactly 1 so emit writes the target with no leftover blend.
            if (fade.weight > 0.9999f) {
                fade.weight = 1f;
            }
            fade.emit(part);
            if (whole) {
                part.f_233553_ = target.xScale;
                part.f_233554_ = target.yScale;
                part.f_233555_ = target.zScale;
                part.f_104207_ = target.visible;
                part.f_233556_ = target.skipDraw;
            }
        }

        /** fades out the parts not posed this frame, dropping them once
         *  done or no longer in the model. */
        void release(Map<String, EMFModelPartVanilla> byName) {
            Iterator<Map.Entry<String, Fade>> it = parts.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Fade> entry = it.next();
                Fade fade = entry.getValue();
                if (fade.posedFrame == frame) {
                    continue;
                }
                ModelPart part = byName.get(entry.getKey());
                // Fades toward 0 by the same share; step 1 with smoothing off drops the part at
                // once.
                fade.weight -= fade.weight * step;
                // A part missing from this model is forgotten, not kept waiting.
                if (part == null || fade.weight < DONE) {
                    it.remove();
                } else {
                    fade.emit(part);
                }
            }
        }

        /** writes the last emitted rotation, and position for whole
         *  poses, onto another model's part. */
        void copyTo(String name, ModelPart target) {
            Fade fade = parts.get(name);
            if (fade == null) {
                return;
            }
            target.m_171327_(fade.outXRot, fade.outYRot, fade.outZRot);
            if (fade.position) {
                target.m_104227_(fade.outX, fade.outY, fade.outZ);
            }
        }
    }

    /** one part's blend toward its target pose. */
    private static final class Fade {
        PoseSnapshot target;
        boolean position;
        long posedFrame;
        float weight;
        // the last angles/position written by emit.
        float outXRot, outYRot, outZRot, outX, outY, outZ;

        /** blends the part's current values toward the target by
         *  weight and writes the result. */
        void emit(ModelPart part) {
            outXRot = angle(part.f_104203_, target.xRot, weight);
            outYRot = angle(part.f_104204_, target.yRot, weight);
            outZRot = angle(part.f_104205_, target.zRot, weight);
            part.m_171327_(outXRot, outYRot, outZRot);
            if (!position) {
                return;
            }
            // Full weight writes the target exactly, without float rounding from the lerp.
            outX = weight >= 1f ? target.x : Mth.m_14179_(weight, part.f_104200_, target.x);
            outY = weight >= 1f ? target.y : Mth.m_14179_(weight, part.f_104201_, target.y);
            outZ = weight >= 1f ? target.z : Mth.m_14179_(weight, part.f_104202_, target.z);
            part.m_104227_(outX, outY, outZ);
        }

        /** blends along the shorter way round; full weight gives the target. */
        private static float angle(float from, float to, float weight) {
            // The gap in degrees is wrapped to [-180, 180) so the part turns the short way; 350
            // degrees to 10 degrees turns +20, not -340.
            return weight >= 1f ? to : from + Mth.m_14177_((to - from) * 57.295776f) * 0.017453292f * weight;
        }
    }
}
