/*
 * Defines the animation options that BerylAnimator reads through its OPTIONS config each frame,
 * along with the codec that loads them and a comment text for each key. The codec decodes twelve
 * fields in order and passes them straight to the constructor, and the COMMENTS keys match the
 * codec's field names so each option carries its own explanation.
 */
package com.wellevo.linggango.linggango_tweaks.beryl;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/** Schema for the animation options in the beryl-style config. */
public class BerylOptions {

        /**
         * Each field uses orElse, so a missing key, or one that fails to decode such as a value
         * outside its floatRange, yields the default instead of failing the whole record; a
         * typewriterSpeed of 5000 loads as 220 rather than being clamped to 2000. The group order
         * must match the constructor's parameter order, because apply passes the decoded values by
         * position.
         */
        public static final Codec<BerylOptions> CODEC = RecordCodecBuilder.create(i -> i.group(
                        Codec.BOOL.fieldOf("entrance").orElse(true).forGetter(o -> o.entrance),
                        Codec.floatRange(0.1f, 4f).fieldOf("entranceSpeed").orElse(1f)
                                        .forGetter(o -> o.entranceSpeed),
                        Codec.floatRange(0f, 12f).fieldOf("entranceRise").orElse(5f)
                                        .forGetter(o -> o.entranceRise),
                        Codec.floatRange(0.5f, 1f).fieldOf("entranceScale").orElse(0.94f)
                                        .forGetter(o -> o.entranceScale),
                        Codec.BOOL.fieldOf("typewriter").orElse(true).forGetter(o -> o.typewriter),
                        Codec.floatRange(10f, 2000f).fieldOf("typewriterSpeed").orElse(220f)
                                        .forGetter(o -> o.typewriterSpeed),
                        Codec.BOOL.fieldOf("stagger").orElse(true).forGetter(o -> o.stagger),
                        Codec.floatRange(0f, 0.5f).fieldOf("staggerStep").orElse(0.12f)
                                        .forGetter(o -> o.staggerStep),
                        Codec.BOOL.fieldOf("swapFade").orElse(true).forGetter(o -> o.swapFade),
                        Codec.floatRange(0.5f, 20f).fieldOf("swapFadeTicks").orElse(3f)
                                        .forGetter(o -> o.swapFadeTicks),
                        Codec.BOOL.fieldOf("smoothValues").orElse(true).forGetter(o -> o.smoothValues),
                        Codec.floatRange(0.02f, 1f).fieldOf("smoothValuesSpeed").orElse(0.25f)
                                        .forGetter(o -> o.smoothValuesSpeed)
        ).apply(i, BerylOptions::new));

        /**
         * In BerylAnimator, entranceRise is scaled by 1 - appear, so with 5 the panel starts 5
         * pixels low. entranceScale is the start of a lerp to 1, so 0.94 grows to full size as
         * appear reaches 1.
         */
        public boolean entrance;
        public float entranceSpeed;
        public float entranceRise;
        public float entranceScale;

        /**
         * typewriterSpeed is characters per second, and each frame adds speed * deltaTicks / 20,
         * so 220 reveals 11 characters over one tick.
         */
        public boolean typewriter;
        public float typewriterSpeed;

        public boolean stagger;
        public float staggerStep;

        /**
         * swapFadeTicks is how long swap takes to climb from 0 to 1, floored at 0.5 in
         * BerylAnimator. At 3, the swap alpha returns from 0.35 to 1 after three ticks.
         */
        public boolean swapFade;
        public float swapFadeTicks;

        public boolean smoothValues;
        public float smoothValuesSpeed;

        public BerylOptions(boolean entrance, float entranceSpeed, float entranceRise,
                                        float entranceScale, boolean typewriter, float typewriterSpeed,
                                        boolean stagger, float staggerStep, boolean swapFade,
                                        float swapFadeTicks, boolean smoothValues, float smoothValuesSpeed) {
                this.entrance = entrance;
                this.entranceSpeed = entranceSpeed;
                this.entranceRise = entranceRise;
                this.entranceScale = entranceScale;
                this.typewriter = typewriter;
                this.typewriterSpeed = typewriterSpeed;
                this.stagger = stagger;
                this.staggerStep = staggerStep;
                this.swapFade = swapFade;
                this.swapFadeTicks = swapFadeTicks;
                this.smoothValues = smoothValues;
                this.smoothValuesSpeed = smoothValuesSpeed;
        }

        /**
         * Built once when the class loads; its keys must stay in step with the codec's field names
         * above.
         */
        public static final Map<String, String> COMMENTS = comments();

        private static Map<String, String> comments() {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("entrance", """
                                Fade, rise and scale the overlay in when it appears, and reverse that when it goes.
                                Needs overlay.animation on in beryl-client.toml, which is the master switch.""");
                m.put("entranceSpeed", "Multiplier on how fast the entrance plays. Higher is faster.");
                m.put("entranceRise", "How far, in pixels, the overlay rises from as it appears.");
                m.put("entranceScale", "Scale the overlay starts at. 1.0 disables the zoom part of the entrance.");
                m.put("typewriter", """
                                Reveal the text left to right instead of showing it all at once.
                                It restarts whenever you look at something new, and never delays the box itself.""");
                m.put("typewriterSpeed", "Characters revealed per second. Around 220 keeps up with normal aiming.");
                m.put("stagger", "Let each line settle into place a moment after the one above it.");
                m.put("staggerStep", "Head start, in entrance progress, that each line has over the next one.");
                m.put("swapFade", """
                                Dip the overlay's opacity for a moment when the target changes, so the new
                                content fades in rather than replacing the old one on a single frame.""");
                m.put("swapFadeTicks", "How many ticks the swap dip takes to recover.");
                m.put("smoothValues", """
                                Drain health hearts and armour icons towards their new value instead of
                                snapping. Progress bars are already eased by the overlay and ignore this.""");
                m.put("smoothValuesSpeed", "Fraction of the remaining distance covered per tick. Higher snaps sooner.");
                // Map.copyOf returns an unmodifiable map and throws on any null key or value.
                return Map.copyOf(m);
        }
}
