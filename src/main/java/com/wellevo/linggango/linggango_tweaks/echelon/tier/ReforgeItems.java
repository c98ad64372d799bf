/*
 * On each data reload, builds a table from item id to the base item ids that item may be reforged
 * with, merged across all matching JSON files. The table is published as one immutable map, which
 * clients can also receive from the server. Lookups turn the stored ids into registered items.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.tier;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The curated reforge base materials, from {@code data/<ns>/reforge_items/*.json}:
 * {@code {"items": ["minecraft:diamond_sword"], "base": ["minecraft:diamond"]}}. Each listed item
 * may be reforged with the listed bases only; files add up.
 */
public final class ReforgeItems extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogManager.getLogger("Echelon");
    private static final Gson GSON = new Gson();
    /**
     * One shared listener; the private constructor keeps other instances from being made.
     */
    public static final ReforgeItems INSTANCE = new ReforgeItems();

    /** Target item id to its base item ids, in file order. */
    private static volatile Map<ResourceLocation, List<ResourceLocation>> baseIdsByTarget = Map.of();

    private ReforgeItems() {
        // Files are read from the reforge_items folder of each data namespace.
        super(GSON, "reforge_items");
    }

    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, List<ResourceLocation>> out = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> e : files.entrySet()) {
            // A file whose root is not an object is skipped rather than failing the reload.
            if (!e.getValue().isJsonObject()) continue;
            JsonObject json = e.getValue().getAsJsonObject();
            List<ResourceLocation> targets = ids(json.get("items"));
            List<ResourceLocation> bases = ids(json.get("base"));
            for (ResourceLocation target : targets) {
                List<ResourceLocation> list = out.computeIfAbsent(target, k -> new ArrayList<>());
                // Bases merge per target without duplicates, in first-seen order: one file giving
                // a sword diamond and another giving it diamond and netherite_ingot yields
                // [diamond, netherite_ingot].
                for (ResourceLocation b : bases) if (!list.contains(b)) list.add(b);
            }
        }
        // The local result goes through the same path as a synced table, so server and client hold
        // the same kind of immutable map.
        applySync(out);
        LOGGER.info("[Echelon] Loaded reforge base items for {} item(s)", out.size());
    }

    private static List<ResourceLocation> ids(JsonElement el) {
        List<ResourceLocation> out = new ArrayList<>();
        // A missing key yields an empty list. A lone string counts as one id, and an array entry
        // that is not a primitive or does not parse is dropped.
        if (el == null) return out;
        if (el.isJsonPrimitive()) {
            ResourceLocation id = ResourceLocation.m_135820_(el.getAsString());
            if (id != null) out.add(id);
        } else if (el.isJsonArray()) {
            for (JsonElement item : el.getAsJsonArray()) {
                ResourceLocation id = item.isJsonPrimitive() ? ResourceLocation.m_135820_(item.getAsString()) : null;
                if (id != null) out.add(id);
            }
        }
        return out;
    }

    /** The server's table, to send to clients. */
    public static Map<ResourceLocation, List<ResourceLocation>> syncPayload() {
        return baseIdsByTarget;
    }

    /** Replaces the table (with what a server sent); null empties it. */
    public static void applySync(Map<ResourceLocation, List<ResourceLocation>> table) {
        Map<ResourceLocation, List<ResourceLocation>> copy = new HashMap<>();
        if (table != null) table.forEach((k, v) -> copy.put(k, List.copyOf(v)));
        // One volatile write swaps in the whole table, so a reader sees either the old table or
        // the new one, never a half-built map.
        baseIdsByTarget = Map.copyOf(copy);
    }

    /** The curated base items of the target, empty when it has none; unknown item ids are skipped. */
    public static Set<Item> baseItemsFor(Item target) {
        ResourceLocation key = target == null ? null : ForgeRegistries.ITEMS.getKey(target);
        List<ResourceLocation> ids = key == null ? null : baseIdsByTarget.get(key);
        if (ids == null || ids.isEmpty()) return Set.of();
        // LinkedHashSet keeps file order and collapses ids that resolve to the same item.
        Set<Item> out = new LinkedHashSet<>();
        for (ResourceLocation id : ids) {
            Item item = ForgeRegistries.ITEMS.getValue(id);
            if (item != null) out.add(item);
        }
        return out;
    }
}
