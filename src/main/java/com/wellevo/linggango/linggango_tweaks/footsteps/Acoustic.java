/*
 * A client-side tree of footstep sound nodes, read from a JSON library and played once per step.
 * Parser turns each named entry of the library's contents into nested nodes, filling in the
 * library's sound root and its default volume and pitch. play walks the tree: Events picks a child
 * by State and its fallback chain, All plays every child, and Weighted and Chance roll
 * Footsteps.RANDOM. Basic and Delayed leaves end in Footsteps.sound or Footsteps.later, with each
 * rolled volume scaled by the level passed down.
 */
package com.wellevo.linggango.linggango_tweaks.footsteps;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * One acoustic is one or more sounds with their volume and pitch ranges, combined and
 * picked at random when played.
 */
@OnlyIn(Dist.CLIENT)
interface Acoustic {

    /** Plays nothing. */
    Acoustic NONE = (entity, state, level) -> {};

    /**
     * level multiplies each leaf's rolled volume, and state is carried down so Events can choose a
     * branch.
     */
    void play(LivingEntity entity, State state, float level);

    static float between(float minimum, float maximum) {
        // Equal or reversed bounds return minimum. Otherwise, with bounds 0.8 and 1.2 and a random
        // float of 0.5, the result is 0.8 + 0.5 × 0.4 = 1.0.
        return maximum > minimum ? minimum + Footsteps.RANDOM.m_188501_() * (maximum - minimum) : minimum;
    }

    /** One sound with a random volume and pitch from its ranges. */
    record Basic(ResourceLocation sound, float volumeMin, float volumeMax, float pitchMin, float pitchMax) implements Acoustic {
        @Override
        public void play(LivingEntity entity, State state, float level) {
            Footsteps.sound(entity, sound, level * between(volumeMin, volumeMax), between(pitchMin, pitchMax));
        }
    }

    /** One sound played after a random delay from its range. */
    record Delayed(ResourceLocation sound, float volumeMin, float volumeMax, float pitchMin, float pitchMax, long delayMin, long delayMax) implements Acoustic {
        @Override
        public void play(LivingEntity entity, State state, float level) {
            // The span plus one is passed to the random call. For a delay of 2 to 5 that gives
            // four offsets added to 2, so delayMax itself is reachable. Equal bounds skip the
            // roll.
            long ticks = delayMax > delayMin ? delayMin + Footsteps.RANDOM.m_188503_((int) (delayMax - delayMin) + 1) : delayMin;
            Footsteps.later(entity, sound, level * between(volumeMin, volumeMax), between(pitchMin, pitchMax), ticks, delayMax);
        }
    }

    /**
     * Per state, with states that have nothing of their own falling back along
     * {@code State.fallback}.
     */
    record Events(Acoustic[] byState) implements Acoustic {
        @Override
        public void play(LivingEntity entity, State state, float level) {
            // Walks from the given state along fallback until a state has its own entry, and plays
            // that entry with the matching state rather than the original. Nothing plays when the
            // chain ends at null.
            for (State ordered = state; ordered != null; ordered = ordered.fallback) {
                Acoustic picked = byState[ordered.ordinal()];
                if (picked != null) {
                    picked.play(entity, ordered, level);
                    return;
                }
            }
        }
    }

    /** Several at once. */
    record All(Acoustic[] parts) implements Acoustic {
        @Override
        public void play(LivingEntity entity, State state, float level) {
            for (Acoustic part : parts) {
                part.play(entity, state, level);
            }
        }
    }

    /**
     * One of several, picked by a weighted roll against cumulative thresholds.
     */
    record Weighted(Acoustic[] parts, float[] thresholds) implements Acoustic {
        @Override
        public void play(LivingEntity entity, State state, float level) {
            float roll = Footsteps.RANDOM.m_188501_();
            int picked = 0;
            // Stops at the first cumulative threshold at or above the roll. A roll past all
            // thresholds lands on the last part, which has none of its own. With weights 1 and 3
            // the only threshold is 0.25, so a roll of 0.2 picks the first part and 0.6 the
            // second.
            while (picked < thresholds.length && thresholds[picked] < roll) {
                picked++;
            }
            parts[picked].play(entity, state, level);
        }
    }

    /** Plays the wrapped acoustic with the given percent chance. */
    record Chance(Acoustic acoustic, float percent) implements Acoustic {
        @Override
        public void play(LivingEntity entity, State state, float level) {
            // percent stays on a 0 to 100 scale, unlike volume and pitch, which the parser divides
            // by 100. A percent of 25 plays when the roll times 100 is at most 25.
            if (Footsteps.RANDOM.m_188501_() * 100f <= percent) {
                acoustic.play(entity, state, level);
            }
        }
    }

    /**
     * Reads an engine version 1 acoustics library into named acoustics.
     */
    final class Parser {

        private final Map<String, Acoustic> into;
        /**
         * Library-wide sound root and default ranges. parse sets them before solving any entry,
         * and solve, basic and delayed read them.
         */
        private String root = "";
        private float volumeMin = 1f;
        private float volumeMax = 1f;
        private float pitchMin = 1f;
        private float pitchMax = 1f;

        /**
         * Results go straight into the caller's map, so a name already there, such as one from an
         * earlier library, is replaced.
         */
        Parser(Map<String, Acoustic> into) {
            this.into = into;
        }

        void parse(JsonObject table) {
            // Anything but type library with engineversion 1 stops the whole parse before any
            // entry is read.
            if (!"library".equals(GsonHelper.m_13906_(table, "type")) || GsonHelper.m_13927_(table, "engineversion") != 1) {
                throw new JsonParseException("Not an engine version 1 acoustics library");
            }

            root = GsonHelper.m_13851_(table, "soundroot", "");
            JsonObject defaults = GsonHelper.m_13841_(table, "defaults", new JsonObject());
            // Default values are percentages, so vol_min of 80 becomes 0.8, and an absent key
            // keeps 1. A single vol or pitch read below overrides its min and max.
            volumeMin = percent(defaults, "vol_min", 1f);
            volumeMax = percent(defaults, "vol_max", 1f);
            pitchMin = percent(defaults, "pitch_min", 1f);
            pitchMax = percent(defaults, "pitch_max", 1f);
            // A single value sets both bounds.
            if (defaults.has("vol")) {
                volumeMin = volumeMax = percent(defaults, "vol", 1f);
            }
            if (defaults.has("pitch")) {
                pitchMin = pitchMax = percent(defaults, "pitch", 1f);
            }

            for (Map.Entry<String, JsonElement> entry : GsonHelper.m_13930_(table, "contents").entrySet()) {
                try {
                    // Top-level entries default to the events type, while solve gives nested
                    // objects the basic type. Any failure drops only this name from the map.
                    into.put(entry.getKey(), solve(entry.getValue(), "events"));
                } catch (RuntimeException e) {
                    // A broken entry is skipped rather than failing the whole library.
                    Footsteps.LOGGER.warn("Skipped footstep acoustic {}: {}", entry.getKey(), e.getMessage());
                }
            }
        }

        /**
         * An array becomes simultaneous parts, and a bare string becomes a basic sound with the
         * library defaults. An object is chosen by its type, or by fallbackType when it has none.
         */
        private Acoustic solve(JsonElement json, String fallbackType) {
            if (json.isJsonArray()) {
                return all(json.getAsJsonArray());
            }
            if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
                ResourceLocation sound = sound(json.getAsString());
                return sound == null ? NONE : new Basic(sound, volumeMin, volumeMax, pitchMin, pitchMax);
            }

            JsonObject object = GsonHelper.m_13918_(json, "acoustic");
            return switch (GsonHelper.m_13851_(object, "type", fallbackType)) {
                case "basic" -> basic(object);
                case "delayed" -> delayed(object);
                case "probability" -> weighted(GsonHelper.m_13933_(object, "array"));
                case "events" -> events(object);
                case "simultaneous" -> all(GsonHelper.m_13933_(object, "array"));
                // The nested acoustic defaults to basic, and probability is kept as a raw
                // percentage for Chance.play.
                case "chance" -> new Chance(solve(object.get("acoustic"), "basic"), GsonHelper.m_13915_(object, "probability"));
                default -> throw new JsonParseException("Unknown acoustic type " + object.get("type"));
            };
        }

        private Acoustic basic(JsonObject object) {
            ResourceLocation sound = sound(GsonHelper.m_13906_(object, "name"));
            // A sound path that comes out empty gives NONE, which plays nothing, instead of
            // failing the entry.
            return sound == null ? NONE : new Basic(sound,
                    range(object, "vol", true, volumeMin, volumeMax), range(object, "vol", false, volumeMin, volumeMax),
                    range(object, "pitch", true, pitchMin, pitchMax), range(object, "pitch", false, pitchMin, pitchMax));
        }

        private Acoustic delayed(JsonObject object) {
            ResourceLocation sound = sound(GsonHelper.m_13906_(object, "name"));
            if (sound == null) {
                return NONE;
            }
            // A single delay fixes both bounds; otherwise a missing bound is 0. Delays are not
            // divided by 100, and the maximum is raised to at least the minimum so Delayed.play
            // never sees a negative span.
            long minimum = object.has("delay") ? GsonHelper.m_13921_(object, "delay") : GsonHelper.m_13828_(object, "delay_min", 0L);
            long maximum = object.has("delay") ? minimum : GsonHelper.m_13828_(object, "delay_max", 0L);
            return new Delayed(sound,
                    range(object, "vol", true, volumeMin, volumeMax), range(object, "vol", false, volumeMin, volumeMax),
                    range(object, "pitch", true, pitchMin, pitchMax), range(object, "pitch", false, pitchMin, pitchMax),
                    minimum, Math.max(minimum, maximum));
        }

        private Acoustic events(JsonObject object) {
            // Indexed by State ordinal. States with no key stay null, so Events.play falls back
            // along their chain.
            Acoustic[] table = new Acoustic[State.VALUES.length];
            for (State state : State.VALUES) {
                JsonElement entry = object.get(state.key);
                if (entry != null) {
                    table[state.ordinal()] = solve(entry, "basic");
                }
            }
            return new Events(table);
        }

        private Acoustic all(JsonArray array) {
            Acoustic[] acoustics = new Acoustic[array.size()];
            for (int i = 0; i < acoustics.length; i++) {
                acoustics[i] = solve(array.get(i), "basic");
            }
            return new All(acoustics);
        }

        private Acoustic weighted(JsonArray array) {
            // Entries alternate a probability weight and the acoustic it buys.
            if ((array.size() & 1) != 0 || array.isEmpty()) {
                throw new JsonParseException("Probability needs weight and acoustic pairs");
            }
            int count = array.size() / 2;
            Acoustic[] parts = new Acoustic[count];
            float[] weights = new float[count];
            float total = 0f;
            for (int i = 0; i < count; i++) {
                // Only the ratios of the weights matter, so weights 2 and 2 split evenly just as 1
                // and 1 do.
                weights[i] = array.get(i * 2).getAsInt();
                if (weights[i] < 0f) {
                    throw new JsonParseException("A probability weight can't be negative");
                }
                total += weights[i];
                parts[i] = solve(array.get(i * 2 + 1), "basic");
            }

            // There is one threshold fewer than parts, because the last part takes every roll
            // above the final threshold. If all weights are 0, every threshold is 1 and the first
            // part is picked; a single pair gives no thresholds and always plays its part.
            float[] thresholds = new float[count - 1];
            float running = 0f;
            for (int i = 0; i < thresholds.length; i++) {
                running += weights[i];
                thresholds[i] = total > 0f ? running / total : 1f;
            }
            return new Weighted(parts, thresholds);
        }

        /** A leading @ uses the name as is, without the library's sound root. */
        private ResourceLocation sound(String name) {
            // With root step/ the name grass becomes linggango_tweaks:step/grass. A path
            // containing a colon keeps its own namespace, and a path the ResourceLocation calls
            // reject throws, which drops the entry in parse.
            String path = name.startsWith("@") ? name.substring(1) : root + name;
            if (path.isEmpty()) {
                return null;
            }
            return path.indexOf(':') >= 0 ? ResourceLocation.parse(path)
                    : ResourceLocation.fromNamespaceAndPath("linggango_tweaks", path);
        }

        // Values in the file are percentages.

        private static float range(JsonObject json, String name, boolean lowerBound, float defaultLower, float defaultUpper) {
            // A single key sets both bounds to the same value. Otherwise the _min or _max key is
            // read, falling back to the library default for that bound; a value of 120 gives 1.2.
            if (json.has(name)) {
                return percent(json, name, 1f);
            }
            return lowerBound ? percent(json, name + "_min", defaultLower) : percent(json, name + "_max", defaultUpper);
        }

        private static float percent(JsonObject json, String name, float fallback) {
            return json.has(name) ? GsonHelper.m_13915_(json, name) / 100f : fallback;
        }
    }
}
