/*
 * Loads boss fight behaviors from JSON data on each resource reload and serves them by entity
 * type. apply parses each file into one Def, with optional strike and pull settings, phases sorted
 * by threshold and two string lists. It then maps that Def to every entity id the file names that
 * the registry knows. The finished map replaces the static one as a whole, and get and any read
 * from it.
 */
package com.wellevo.linggango.linggango_tweaks.bossfight;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/** Data-driven boss fight behavior, read from data/&lt;namespace&gt;/boss_fights/*.json: which bosses belong to a behavior, their health-threshold phases (summons and an enrage value), the goals to remove, and the periodic strike and pull settings. */
public final class BossFightDefs extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().create();

    /** The single instance. */
    public static final BossFightDefs INSTANCE = new BossFightDefs();

    /**
     * Empty until the first reload. apply swaps in a whole new map rather than editing this one,
     * so readers see either the old set of behaviors or the new one.
     */
    private static Map<EntityType<?>, Def> defs = Map.of();

    private BossFightDefs() {
        // Files come from the boss_fights folder of each data namespace and are parsed with GSON.
        super(GSON, "boss_fights");
    }

    /** The behavior for this boss type, if any. */
    public static @Nullable Def get(EntityType<?> type) {
        // Returns null when no loaded file listed this type, including before the first reload.
        return defs.get(type);
    }

    /** True if any behavior is defined at all. */
    public static boolean any() {
        return !defs.isEmpty();
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        // Built fresh on every reload, so a boss whose file is gone loses its behavior.
        Map<EntityType<?>, Def> out = new HashMap<>();

        files.forEach((id, json) -> {
            // A bad file, such as one whose root is not an object or whose entity id is not a
            // valid resource location, is logged and skipped without stopping the other files.
            try {
                JsonObject root = json.getAsJsonObject();
                Def def = parse(root);
                for (JsonElement e : GsonHelper.m_13933_(root, "entities")) {
                    EntityType<?> type = entity(e.getAsString());
                    // Every entity in one file shares the same Def instance. If two files list the
                    // same boss, the file handled later overwrites the earlier one, so the winner
                    // depends on the map's iteration order.
                    if (type != null) out.put(type, def);
                }
            } catch (RuntimeException e) {
                LOGGER.warn("Boss fight {} could not be read: {}", id, e.getMessage());
            }
        });

        // The immutable copy is assigned in one step, after all files are parsed.
        defs = Map.copyOf(out);
        LOGGER.info("Boss fights: {} bosses", defs.size());
    }

    private static Def parse(JsonObject root) {
        // Stays null when the file has no strike object. Def then carries a null strike; pull
        // below works the same way.
        Strike strike = null;
        if (root.has("strike")) {
            JsonObject s = GsonHelper.m_13930_(root, "strike");
            strike = new Strike(GsonHelper.m_13824_(s, "interval", 200), GsonHelper.m_144742_(s, "damage", 1D), GsonHelper.m_144742_(s, "sure_share", 0.5D));
        }
        Pull pull = null;
        if (root.has("pull")) {
            JsonObject p = GsonHelper.m_13930_(root, "pull");
            pull = new Pull(GsonHelper.m_13824_(p, "after", 80), GsonHelper.m_144742_(p, "strength", 1.2D));
        }
        List<Phase> phases = new ArrayList<>();
        if (root.has("phases")) {
            for (JsonElement e : GsonHelper.m_13933_(root, "phases")) {
                JsonObject p = e.getAsJsonObject();
                List<Add> adds = new ArrayList<>();
                if (p.has("adds")) for (JsonElement a : GsonHelper.m_13933_(p, "adds")) {
                    JsonObject add = a.getAsJsonObject();
                    EntityType<?> type = entity(GsonHelper.m_13906_(add, "entity"));
                    // An add whose entity id is not registered is dropped, while the rest of the
                    // phase is kept.
                    if (type != null) adds.add(new Add(type, GsonHelper.m_13824_(add, "count", 1)));
                }
                // For example, phases written with below values 0.25, 0.75 and 0.5 end up ordered
                // 0.75, 0.5, 0.25 after the sort below.
                phases.add(new Phase(GsonHelper.m_13915_(p, "below"), List.copyOf(adds), GsonHelper.m_144742_(p, "enrage", 0D)));
            }
        }
        // Highest threshold first
        phases.sort(Comparator.comparingDouble(Phase::below).reversed());
        return new Def(strings(root, "busy"), strings(root, "remove_goals"), strike, pull, List.copyOf(phases));
    }

    private static List<String> strings(JsonObject root, String key) {
        // A missing key gives an empty list, not null, so busy and removeGoals can always be
        // iterated.
        if (!root.has(key)) return List.of();
        List<String> out = new ArrayList<>();
        for (JsonElement e : GsonHelper.m_13933_(root, key)) out.add(e.getAsString());
        return List.copyOf(out);
    }

    private static @Nullable EntityType<?> entity(String id) {
        ResourceLocation key = new ResourceLocation(id);
        // Unregistered ids give null, and callers skip them.
        return ForgeRegistries.ENTITY_TYPES.containsKey(key) ? ForgeRegistries.ENTITY_TYPES.getValue(key) : null;
    }

    /** One boss fight behavior. */
    public record Def(
            List<String> busy,
            List<String> removeGoals,
            @Nullable Strike strike,
            @Nullable Pull pull,
            List<Phase> phases
    ) {}

    /** Periodic strike settings: interval in ticks, damage, and sure share. */
    public record Strike(int interval, double damage, double sureShare) {}

    /** Pull settings: the `after` tick count and the pull strength. */
    public record Pull(int after, double strength) {}

    /**
     * One summon within a phase: the entity type read from entity and its count.
     */
    public record Add(EntityType<?> type, int count) {}

    /** Health-threshold phase: the adds to summon and the enrage value, tied to the `below` threshold. */
    public record Phase(float below, List<Add> adds, double enrage) {}
}
