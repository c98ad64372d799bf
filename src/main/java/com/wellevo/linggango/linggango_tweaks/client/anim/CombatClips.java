package com.wellevo.linggango.linggango_tweaks.client.anim;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.wellevo.linggango.linggango_tweaks.parry.ParryWeapon;

import dev.kosmx.playerAnim.core.data.AnimationFormat;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.bettercombat.client.animation.AnimationRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.fml.ModList;

import org.jspecify.annotations.Nullable;

/**
 * Every clip the parry display plays, declared once here, together with the
 * lookup and retargeting that turns a clip's id into a playable animation.
 *
 * <p>A clip is looked up in playeranimator's registry, first by its exact id and
 * then by any animation of the id's namespace whose name ends in its path. Parry
 * strokes and ids of other namespaces fall back to Better Combat's attack
 * animations when Better Combat is loaded.</p>
 *
 * <p>Clips in the JSON_MC_ANIM format have their rig remapped on the way in and
 * start counting from their first keyframe.</p>
 */
public final class CombatClips {
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("linggango_tweaks", path);
    }

    private static final Map<ResourceLocation, ClipSpec> SPECS = new LinkedHashMap<>();
    private static final Map<ClipSpec, @Nullable KeyframeAnimation> CACHE = new HashMap<>();

    /** View shakes delivered by the clips below. */
    public static final CameraKick ROLL_KICK = new CameraKick(8.0f, 4.0f, 0.45f);
    public static final CameraKick DASH_KICK = new CameraKick(3.0f, 3.0f, 0.3f);
    public static final CameraKick AIR_KICK_KICK = new CameraKick(-3.0f, 0.0f, 0.25f);
    public static final CameraKick BASH_WINDUP_KICK = new CameraKick(2.0f, 0.0f, 0.4f);
    public static final CameraKick FLASH_KICK = new CameraKick(4.0f, -2.5f, 0.1f);
    public static final CameraKick LAND_KICK = new CameraKick(6.0f, 0.0f, 0.3f);
    public static final CameraKick HARD_LAND_KICK = new CameraKick(16.0f, 4.0f, 0.12f);
    /** The shake the parry strokes carry. */
    public static final CameraKick GUARD_KICK = new CameraKick(-1.5f, 0.0f, 0.15f);
    public static final CameraKick HIT_KICK = new CameraKick(2.5f, -1.0f, 0.12f);
    public static final CameraKick PERFECT_KICK = new CameraKick(-3.0f, 1.5f, 0.15f);

    public static final int PULSE_TICKS = 6;

    /** The roll clip matching how many hands the weapon style uses. */
    public static ClipSpec roll(ParryWeapon.Style style, boolean backwards) {
        // Two-handed and one-handed styles get their own rolls; any other hand count uses the
        // plain roll.
        if (style.hands == 2) return backwards ? ROLL_BACK_2H : ROLL_2H;
        if (style.hands == 1) return backwards ? ROLL_BACK_1H : ROLL_1H;
        return backwards ? ROLL_BACK : ROLL;
    }

    /** A dodge: plays once through, whole body, with the given view shake. */
    public static ClipSpec dodge(String name, @Nullable CameraKick kick) {
        return register(new ClipSpec(id(name), false, true, false, kick, false, 0, -1));
    }

    /** Like a dodge, but looped from the given tick. */
    private static ClipSpec held(String name, @Nullable CameraKick kick, int loopFrom) {
        // A negative loopFrom, as in dodge, leaves the clip unlooped.
        return register(new ClipSpec(id(name), false, true, false, kick, false, 0, loopFrom));
    }

    public static final ClipSpec ROLL = dodge("roll", ROLL_KICK);
    public static final ClipSpec ROLL_BACK = dodge("roll_back", ROLL_KICK);
    public static final ClipSpec ROLL_1H = dodge("roll_1h", ROLL_KICK);
    public static final ClipSpec ROLL_BACK_1H = dodge("roll_back_1h", ROLL_KICK);
    public static final ClipSpec ROLL_2H = dodge("roll_2h", ROLL_KICK);
    public static final ClipSpec ROLL_BACK_2H = dodge("roll_back_2h", ROLL_KICK);
    public static final ClipSpec DASH_FRONT = dodge("dash_front", DASH_KICK);
    public static final ClipSpec DASH_LEFT = dodge("dash_left", DASH_KICK);
    public static final ClipSpec DASH_BACK = dodge("dash_back", DASH_KICK);
    public static final ClipSpec DASH_RIGHT = dodge("dash_right", DASH_KICK);
    /**
     * The loop points are ticks within each clip's own animation.
     */
    public static final ClipSpec BASH_WINDUP = held("bash_windup", BASH_WINDUP_KICK, 251);
    public static final ClipSpec BASH_CHARGE = dodge("bash_charge", null);
    public static final ClipSpec AIR_KICK = dodge("air_kick", AIR_KICK_KICK);

    public static final ClipSpec AIR_READY = held("air_ready", null, 376);
    public static final ClipSpec SLIDE = held("slide", null, 380);

    public static final ClipSpec FLASH = dodge("flash_finish", FLASH_KICK);

    public static final ClipSpec FLASH_CHARGE = held("flash_charge", BASH_WINDUP_KICK, 349);

    public static final ClipSpec LAND_STICK = dodge("land_stick", LAND_KICK);

    public static final ClipSpec HARD_LANDING = dodge("hard_landing", HARD_LAND_KICK);

    /**
     * The parry strokes. They are played from Better Combat's attack animations,
     * named in the display config.
     */
    public static final ClipSpec PARRY_LEFT = swing("parry_left");
    public static final ClipSpec PARRY_RIGHT = swing("parry_right");

    /** Ticks a parry stroke takes to blend back out after its last key. */
    public static final int PARRY_BLEND_OUT_TICKS = 10;

    private static ClipSpec swing(String name) {
        // Parry strokes are played as upper-body swings that own both held items, keep head pitch
        // and blend out over PARRY_BLEND_OUT_TICKS.
        return register(new ClipSpec(id(name), true, false, true, GUARD_KICK, true, PARRY_BLEND_OUT_TICKS, -1));
    }

    public static ClipSpec register(ClipSpec spec) {
        // A later spec with the same id replaces the earlier one in all(), but both stay usable
        // through their own references.
        SPECS.put(spec.id(), spec);
        return spec;
    }

    /** Every clip the display can be asked for. */
    public static Collection<ClipSpec> all() {
        return Collections.unmodifiableCollection(SPECS.values());
    }

    /** Drops every cached clip. */
    public static void invalidate() { CACHE.clear(); }

    /** The clip for a spec, prepared and cached, or {@code null} if none is found. */
    public static @Nullable KeyframeAnimation resolve(ClipSpec spec) {
        // containsKey rather than a null check, so a clip found missing is cached as null and not
        // searched for again until invalidate.
        if (CACHE.containsKey(spec)) return CACHE.get(spec);
        KeyframeAnimation base = find(spec.id());
        KeyframeAnimation prepared = base == null ? null : prepare(base, spec);
        // The cache is keyed by the spec, not its id, so two specs with one id each keep their own
        // prepared copy.
        CACHE.put(spec, prepared);
        return prepared;
    }

    /**
     * A clip by id: playeranimator's registry by exact id first, then any animation
     * of the id's namespace whose name ends in the id's path, then Better Combat's
     * attack animation for the id when Better Combat is loaded.
     */
    public static @Nullable KeyframeAnimation find(ResourceLocation id) {
        KeyframeAnimation registered = PlayerAnimationRegistry.getAnimation(id);
        if (registered != null) return registered;

        // The leading dot keeps a path like "roll" from matching a name such as "troll"; "x.roll"
        // matches, "x.troll" does not.
        String ending = "." + id.m_135815_();
        // Map order decides which animation wins when several names end in the same path.
        for (Map.Entry<String, KeyframeAnimation> entry : PlayerAnimationRegistry.getModAnimations(id.m_135827_()).entrySet()) {
            if (entry.getKey().endsWith(ending)) return entry.getValue();
        }

        String betterCombat = attackAnimation(id);
        // Better Combat's classes are only touched when it is loaded, and only through the nested
        // class, so they are not needed at runtime without it.
        return betterCombat == null || !betterCombat() ? null : BetterCombatAnimations.get(betterCombat);
    }

    /**
     * The Better Combat animation name for an id: the configured ones for the parry
     * strokes, none for other ids of this mod, and the id itself for any other.
     */
    private static @Nullable String attackAnimation(ResourceLocation id) {
        if (id.equals(PARRY_LEFT.id())) return DisplayClientConfig.PARRY_ANIMATION_LEFT.get();
        if (id.equals(PARRY_RIGHT.id())) return DisplayClientConfig.PARRY_ANIMATION_RIGHT.get();
        // Ids of this mod other than the parry strokes never fall through to Better Combat.
        return id.m_135827_().equals("linggango_tweaks") ? null : id.toString();
    }

    private static boolean betterCombat() { return ModList.get().isLoaded("bettercombat"); }

    /** Reloads Better Combat's attack animations, if Better Combat is loaded. */
    public static void reloadAttackAnimations(ResourceManager manager) {
        if (betterCombat()) BetterCombatAnimations.load(manager);
    }

    /** Applies the configured {@code name=factor} entries to Better Combat's attack animations. */
    public static void scaleFigures() {
        for (String entry : DisplayClientConfig.ATTACK_FIGURE_SCALE.get()) {
            // The last '=' splits name from factor, so a name may itself contain '='. Entries
            // without '=' are skipped; a factor that is not a number throws NumberFormatException
            // and stops the remaining entries.
            int split = entry.lastIndexOf('=');
            if (split < 0) continue;
            BetterCombatAnimations.scaleFigure(entry.substring(0, split).trim(), Float.parseFloat(entry.substring(split + 1).trim()));
        }
    }

    /** Holds the direct references to Better Combat's classes. */
    private static final class BetterCombatAnimations {
        static @Nullable KeyframeAnimation get(String name) {
            return AnimationRegistry.animations.get(name);
        }

        static void load(ResourceManager manager) {
            AnimationRegistry.load(manager);
        }

        /**
         * Scales a registered stroke's body keys in place, so every reader of
         * {@code AnimationRegistry} gets the scaled pose.
         */
        static void scaleFigure(String name, float factor) {
            KeyframeAnimation base = AnimationRegistry.animations.get(name);
            if (base == null) return;
            KeyframeAnimation.AnimationBuilder builder = base.mutableCopy();
            for (KeyframeAnimation.StateCollection.State state : new KeyframeAnimation.StateCollection.State[]{builder.body.x, builder.body.y, builder.body.z, builder.body.pitch, builder.body.yaw, builder.body.roll}) {
                // Only the six body states are scaled; a factor of 2 turns a body key of 0.3 into
                // 0.6, and the ticks are unchanged.
                state.getKeyFrames().replaceAll(kf -> new KeyframeAnimation.KeyFrame(kf.tick, kf.value * factor, kf.ease));
            }
            // Each call scales the registered stroke again, so running this twice without a reload
            // applies the factor twice.
            AnimationRegistry.animations.put(name, builder.build());
        }
    }

    private static KeyframeAnimation prepare(KeyframeAnimation source, ClipSpec spec) {
        KeyframeAnimation.AnimationBuilder builder = source.mutableCopy();
        if (source.animationFormat == AnimationFormat.JSON_MC_ANIM) {
            // With neither a waist part nor torso keys, the clip's body keys are dropped.
            if (builder.getPart("waist") == null && !animated(builder.torso)) {
                for (KeyframeAnimation.StateCollection.State st : new KeyframeAnimation.StateCollection.State[]{builder.body.x, builder.body.y, builder.body.z, builder.body.pitch, builder.body.yaw, builder.body.roll}) {
                    st.getKeyFrames().clear();
                }
            }
            remapRig(builder);
            // The clip starts at its first key rather than tick 0, skipping a lead of empty ticks.
            builder.beginTick = firstKeyTick(source);
        }
        if (spec.fullBody()) {
            builder.body.fullyEnablePart(true);
            builder.torso.fullyEnablePart(true);
            builder.head.fullyEnablePart(true);
            builder.rightArm.fullyEnablePart(true);
            builder.leftArm.fullyEnablePart(true);
        }
        if (spec.ownsItems()) {
            builder.getOrCreatePart("rightItem").fullyEnablePart(true);
            builder.getOrCreatePart("leftItem").fullyEnablePart(true);
        }
        if (!spec.keepHeadPitch()) builder.head.pitch.setEnabled(false);
        // A positive blend-out lets the clip keep playing past its last key for that many ticks; a
        // looped clip overrides this below with Integer.MAX_VALUE.
        if (spec.blendOutTicks() > 0) builder.stopTick = builder.endTick + spec.blendOutTicks();
        if (spec.looped()) {
            builder.isLooped = true;
            if (spec.freeze()) {
                // End at the loop point, never before the first key, and hold that pose.
                builder.endTick = Math.max(builder.beginTick, Math.min(spec.loopFrom(), builder.endTick));
                builder.returnTick = builder.endTick;
            } else {
                // Plays through to the end, then jumps back to loopFrom.
                builder.returnTick = spec.loopFrom();
            }
            // A looped clip never stops by itself, so its blend-out is discarded.
            builder.stopTick = Integer.MAX_VALUE;
        }
        return builder.build();
    }

    public static void remapRig(KeyframeAnimation.AnimationBuilder builder) {
        KeyframeAnimation.StateCollection waist = builder.getPart("waist");
        // Without a waist part the rig is left as it is.
        if (waist == null) return;
        // Order matters: the body keys move onto the torso first, then the waist keys onto
        // the now vacated body. The other way round would overwrite the body.
        move(builder.body, builder.torso, -1, -1, 1, -16, -16, 16);
        // Waist keys become body keys, flipped on pitch and yaw and scaled by 1/16 in position, so
        // a waist move of 16 units becomes a body move of -1, -1, 1 on x, y, z.
        move(waist, builder.body, -1, -1, 1, -0.0625f, -0.0625f, 0.0625f);
    }

    private static boolean animated(KeyframeAnimation.StateCollection part) {
        for (KeyframeAnimation.StateCollection.State st : new KeyframeAnimation.StateCollection.State[]{part.x, part.y, part.z, part.pitch, part.yaw, part.roll}) {
            if (st.length() > 0) return true;
        }
        return false;
    }

    /** The tick of a clip's first keyframe, from which it is actually animated. */
    public static int firstKeyTick(KeyframeAnimation source) {
        int first = Integer.MAX_VALUE;
        for (KeyframeAnimation.StateCollection part : source.getBodyParts().values()) {
            for (KeyframeAnimation.StateCollection.State st : new KeyframeAnimation.StateCollection.State[]{part.x, part.y, part.z, part.pitch, part.yaw, part.roll}) {
                if (st.length() > 0) first = Math.min(first, st.getKeyFrames().get(0).tick);
            }
        }
        // A clip with no keys at all starts at 0.
        return first == Integer.MAX_VALUE ? 0 : first;
    }

    /**
     * Moves a part's six states onto the matching states of another part, scaling
     * each by its own factor. Both sides' keys are cleared first.
     */
    private static void move(KeyframeAnimation.StateCollection src, KeyframeAnimation.StateCollection dst, float rotScale, float rotScale2, float rotScale3, float posScale, float posScale2, float posScale3) {
        move(src.pitch, dst.pitch, rotScale);
        move(src.yaw, dst.yaw, rotScale2);
        move(src.roll, dst.roll, rotScale3);
        move(src.x, dst.x, posScale);
        move(src.y, dst.y, posScale2);
        move(src.z, dst.z, posScale3);
    }

    private static void move(KeyframeAnimation.StateCollection.State src, KeyframeAnimation.StateCollection.State dst, float scale) {
        // The keys are copied before clearing, since src and dst may hold the same list when a
        // part is moved onto itself.
        List<KeyframeAnimation.KeyFrame> keys = new ArrayList<>(src.getKeyFrames());
        src.getKeyFrames().clear();
        dst.getKeyFrames().clear();
        for (KeyframeAnimation.KeyFrame kf : keys) {
            // Each key keeps its tick and ease; only its offset from the source default is scaled,
            // then laid over the target default, so a key sitting at the source default lands at
            // the target default.
            dst.addKeyFrame(kf.tick, (kf.value - src.defaultValue) * scale + dst.defaultValue, kf.ease);
        }
    }

    public static final String WHOLE_BODY_BONE = "waist";

    private CombatClips() {}
}
