package com.wellevo.linggango.linggango_tweaks.parry.client;

import com.wellevo.linggango.linggango_tweaks.client.anim.ClipSpec;
import com.wellevo.linggango.linggango_tweaks.client.anim.CombatClips;
import com.wellevo.linggango.linggango_tweaks.client.anim.CombatLayer;
import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.wellevo.linggango.linggango_tweaks.parry.ParryWeapon;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jspecify.annotations.Nullable;

/**
 * Drives the parry animations on the combat layer: the swing played when a parry
 * starts (one of two clips, left or right arm, picked at random and played from a
 * configured start tick at a configured speed), clip previews, and the short kicks
 * pulsed on a deflected hit or a perfect parry.
 */
@OnlyIn(Dist.CLIENT)
public final class ParryAnimation {

    /** Minimum fade-in, in ticks. */
    private static final int SNAP_TICKS = 2;

    /** Field override of the start tick; -1 = follow {@link DisplayClientConfig#PARRY_ANIMATION_START}. */
    private static int startOverride = -1;

    private ParryAnimation() {}

    /** The configured start tick, honouring a {@link #setStartTick} override. */
    public static int startTick() {
        // Any negative override, not just -1, defers to the config value.
        return startOverride >= 0 ? startOverride : DisplayClientConfig.PARRY_ANIMATION_START.get();
    }

    /** Overrides the start tick without touching the config; a negative value follows the config again. */
    public static void setStartTick(int tick) {
        startOverride = tick;
    }

    /**
     * Plays a named clip. {@code parry} picks a random swing; other clips are matched by
     * name, and a name containing a colon that matches none is played as a foreign clip
     * straight off its resource location.
     *
     * @param speed the slow factor: {@code 1} = full speed, higher values play slower
     * @return a description of the clip that played, or {@code null} if it was not found
     */
    public static @Nullable String previewClip(AbstractClientPlayer player, String name, float speed) {
        // Seeding with a random swing lets a clip literally named "parry" in the list replace it,
        // since the loop below keeps the last name match.
        ClipSpec spec = name.equals("parry") ? swing(player) : null;
        for (ClipSpec clip : CombatClips.all()) {
            if (clip.name().equals(name)) spec = clip;
        }
        // Only an unmatched name with a colon falls through to a foreign clip; an unmatched plain
        // name returns null.
        if (spec == null && name.contains(":")) return previewForeign(player, name, speed);
        // Preview speed is a slow factor, so it is inverted here: a slow factor of 2 plays at
        // speed 0.5, doubling the length.
        if (spec == null || !play(player, spec, 1F / speed)) return null;
        ParryWeapon.Stance stance = ParryWeapon.Stance.of(player);
        return spec.name() + " (" + stance.style() + ", arm " + stance.arm()
                + ", main arm " + player.m_5737_()
                + (stance.mirrored() ? ", mirrored)" : ")");
    }

    private static @Nullable String previewForeign(AbstractClientPlayer player, String path, float speed) {
        ResourceLocation id = ResourceLocation.m_135820_(path);
        if (id == null) return null;
        ClipSpec spec = new ClipSpec(id, false, true, true, null, true, 0, -1);
        KeyframeAnimation clip = CombatClips.resolve(spec);
        if (clip == null) return null;
        // Here speed multiplies the length directly; a 20-tick clip at slow factor 2 runs 40
        // ticks, and never less than 1 tick.
        int length = Math.max(1, Math.round(clip.endTick * speed));
        CombatLayer.play(player, spec,
                new CombatLayer.Play(
                        0F, true, SNAP_TICKS, length, 0F, 1F, 1F, false, 0));
        return path + " (" + clip.endTick + " ticks, " + clip.animationFormat
                + ")";
    }

    /** Plays a random swing at the configured speed. */
    public static void start(AbstractClientPlayer player) {
        float speed = DisplayClientConfig.PARRY_ANIMATION_SPEED.get().floatValue();
        play(player, swing(player), speed);
    }

    /** The swing for this press, chosen 50/50 at random: left or right arm. */
    private static ClipSpec swing(AbstractClientPlayer player) {
        return player.m_217043_().m_188499_() ? CombatClips.PARRY_LEFT : CombatClips.PARRY_RIGHT;
    }

    /**
     * Starts the given clip from the configured start tick at the given speed.
     *
     * @return {@code true} if the clip started; {@code false} if it could not be resolved
     */
    private static boolean play(AbstractClientPlayer player, ClipSpec spec, float speed) {
        KeyframeAnimation clip = CombatClips.resolve(spec);
        if (clip == null) return false;
        // The start is clamped to one tick before the end, so at least one tick of the clip
        // remains: a start of 30 on a 20-tick clip becomes 19.
        int start = Math.min(startTick(), clip.endTick - 1);
        // Length is the remaining ticks divided by speed: ticks 5..25 at speed 2 give round(20 /
        // 2) = 10, with a floor of 1.
        int length = Math.max(1, Math.round((clip.endTick - start) / speed));
        // When the start falls before the clip's first keyframe, the fade covers that gap;
        // otherwise it is the SNAP_TICKS minimum, e.g. beginTick 6 from start 0 fades over 6
        // ticks.
        int fade = Math.max(SNAP_TICKS, clip.beginTick - start);
        CombatLayer.play(player, spec,
                new CombatLayer.Play(
                        0F, true, fade, length, 0F, 1F, 1F,
                        ParryWeapon.Stance.of(player).mirrored(), start));
        return true;
    }

    /** A short kick pulsed on a deflected hit. */
    public static void hit(AbstractClientPlayer player) {
        CombatLayer.pulse(player, CombatClips.HIT_KICK);
    }

    /** The kick pulsed on a perfect parry. */
    public static void perfect(AbstractClientPlayer player) {
        CombatLayer.pulse(player, CombatClips.PERFECT_KICK);
    }

    /** Stops whatever the combat layer is playing. */
    public static void stop(AbstractClientPlayer player) {
        CombatLayer.stop(player, true);
    }
}
