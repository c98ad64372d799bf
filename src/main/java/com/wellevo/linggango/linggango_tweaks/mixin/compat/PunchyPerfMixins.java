/*
 * Groups mixins that change Punchy internals, each skipped if its target is absent. They switch
 * off a Better Combat display step, override clip-name matching, and answer AnimationClip effect
 * queries from a per-effect array of sorted times that is rebuilt lazily. They also cache baseline
 * mix-slot payloads in the tuning config. That cache is keyed by slot identity and is cleared
 * whenever the defaults state object is replaced.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.compat;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyTuningConfig;

public final class PunchyPerfMixins {

    private PunchyPerfMixins() {
    }

    @Pseudo
    @Mixin(targets = "punchy.compat.BetterCombatCompat", remap = false)
    public abstract static class BetterCombatDisplay {
        @Inject(method = "applyVanillaItemDisplay", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
        private static void linggango$skipMissingClientMod(boolean after, CallbackInfo ci) {
            // Cancelled on every call, so the original applyVanillaItemDisplay body never runs,
            // whatever the flag.
            ci.cancel();
        }
    }

    @Pseudo
    @Mixin(targets = "punchy.client.animation.PunchyAnimationManager", remap = false)
    public abstract static class ClipNames {
        @Overwrite(remap = false)
        public static boolean isClipNamed(AnimationClip clip, String wanted) {
            if (clip == null || wanted == null || wanted.isBlank()) {
                return false;
            }

            String full = clip.getName();
            // Only the wanted name is trimmed; the clip name must start with the trimmed text
            // exactly.
            String base = wanted.trim();
            if (full == null || !full.startsWith(base)) {
                return false;
            }

            // Counts the characters left after the prefix; for wanted "swing", "swing" gives 0,
            // "swing_left" gives 5 with the "_left" suffix and "swing_right" gives 6 with
            // "_right", all true, while "swingX" gives 1 and is false.
            int rest = full.length() - base.length();
            return rest == 0 || rest == 5 && full.endsWith("_left") || rest == 6 && full.endsWith("_right");
        }
    }

    @Pseudo
    @Mixin(targets = "punchy.client.animation.data.AnimationClip", remap = false)
    public abstract static class ClipEffects {
        @Shadow(remap = false)
        @Final
        private Set<String> effects;

        @Shadow(remap = false)
        @Final
        private TreeMap<Float, Set<String>> timelineEffects;

        /**
         * Null means the cache must be rebuilt; volatile so a rebuilt map written by one thread is
         * seen by others.
         */
        @Unique
        private volatile Map<String, float[]> linggango$times;

        @Inject(method = "addTimelineEffect", at = @At("TAIL"), remap = false, require = 0)
        private void linggango$dropTimes(float time, String effect, CallbackInfo ci) {
            // Adding any timeline effect drops the whole cache, and the next query rebuilds it
            // from timelineEffects.
            this.linggango$times = null;
        }

        @Overwrite(remap = false)
        public boolean hasEffectAny(String effect) {
            // An effect in the static set counts regardless of time; otherwise it counts if it
            // appears at any timeline key.
            return effect != null && !effect.isEmpty() && (this.effects.contains(effect)
                    || this.linggango$times().containsKey(effect));
        }

        @Overwrite(remap = false)
        public boolean isEffectActive(String effect, float time) {
            if (effect == null || effect.isEmpty()) {
                return false;
            }
            if (this.effects.contains(effect)) {
                return true;
            }

            float[] times = this.linggango$times().get(effect);
            // The array is ascending, so times[0] is the first occurrence and the effect is active
            // from then on; a NaN time compares above every number and yields true.
            return times != null && Float.compare(times[0], time) <= 0;
        }

        @Overwrite(remap = false)
        public float getLastEffectTime(String effect, float time) {
            if (effect == null || effect.isEmpty()) {
                return Float.NaN;
            }

            float[] times = this.linggango$times().get(effect);
            if (times == null) {
                return Float.NaN;
            }

            // Arrays are strictly ascending (unique TreeMap keys, one entry per key), which
            // binarySearch needs.
            int i = Arrays.binarySearch(times, time);
            if (i < 0) {
                // A miss returns -(insertion)-1, so -i-2 is the index of the last earlier time;
                // with {0.2, 0.5, 0.9} and 0.6, -3 becomes 1, giving 0.5, while 0.1 gives -1 and
                // so NaN.
                i = -i - 2;
            }
            return i < 0 ? Float.NaN : times[i];
        }

        // Sorted timeline times per effect, rebuilt lazily after the timeline changes
        @Unique
        private Map<String, float[]> linggango$times() {
            // Read into a local once so a concurrent invalidation cannot turn the returned map
            // null mid-call; concurrent rebuilds each build an equal map and the last write is
            // kept.
            Map<String, float[]> times = this.linggango$times;
            if (times == null) {
                times = new HashMap<>();
                for (Map.Entry<Float, Set<String>> entry : this.timelineEffects.entrySet()) {
                    float key = entry.getKey();
                    for (String effect : entry.getValue()) {
                        float[] grown = times.get(effect);
                        // Walking the TreeMap in key order appends each time at the end, which
                        // keeps every array ascending.
                        grown = grown == null ? new float[1] : Arrays.copyOf(grown, grown.length + 1);
                        grown[grown.length - 1] = key;
                        times.put(effect, grown);
                    }
                }
                this.linggango$times = times;
            }
            return times;
        }
    }

    @Pseudo
    @Mixin(targets = "punchy.config.PunchyTuningConfig", remap = false)
    public abstract static class MixBaseline {
        @Unique
        private static final Map<Object, Object> linggango$baselines = new IdentityHashMap<>();

        @Unique
        private static PunchyTuningConfig.Data linggango$baselineState;

        @Unique
        private static MethodHandle linggango$baselineHandle;

        @Shadow(remap = false)
        private static PunchyTuningConfig.Data DEFAULTS_RESOURCE_STATE;

        @Redirect(method = { "resolveSelectedTypeOption", "optionSupportsType",
                "optionDefinesTypeExactly" }, at = @At(value = "INVOKE", target = "Lpunchy/config/PunchyTuningConfig;baselinePayloadForSlot(Lpunchy/config/PunchyTuningConfig$MixSlotDef;)Lpunchy/config/PunchyTuningConfig$MixSlotPayload;", remap = false), remap = false, require = 0)
        private static @Coerce Object linggango$readOnlyBaseline(@Coerce Object slot) throws Throwable {
            // One lock guards both the map and the state field, so clearing and refilling happen
            // together.
            synchronized (linggango$baselines) {
                // The defaults state is compared by reference; assigning a new state object
                // invalidates every cached baseline.
                if (linggango$baselineState != DEFAULTS_RESOURCE_STATE) {
                    linggango$baselines.clear();
                    linggango$baselineState = DEFAULTS_RESOURCE_STATE;
                }
                // containsKey is checked before get so a null baseline is cached too instead of
                // being recomputed each time.
                if (linggango$baselines.containsKey(slot)) {
                    return linggango$baselines.get(slot);
                }

                Object baseline = linggango$freshBaseline(slot);
                linggango$baselines.put(slot, baseline);
                return baseline;
            }
        }

        @Unique
        private static Object linggango$freshBaseline(Object slot) throws Throwable {
            MethodHandle handle = linggango$baselineHandle;
            if (handle == null) {
                Class<?> defType = Class.forName("punchy.config.PunchyTuningConfig$MixSlotDef");
                Class<?> payloadType = Class
                        .forName("punchy.config.PunchyTuningConfig$MixSlotPayload");
                // The handle is adapted to (Object)Object so invokeExact below, called with an
                // Object argument and result, matches its type exactly.
                handle = MethodHandles.lookup().findStatic(PunchyTuningConfig.class,
                        "baselinePayloadForSlot", MethodType.methodType(payloadType, defType))
                        .asType(MethodType.methodType(Object.class, Object.class));
                linggango$baselineHandle = handle;
            }
            return handle.invokeExact(slot);
        }
    }
}
