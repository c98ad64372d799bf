/*
 * Feeds packs named in the pack-order config into the client resource repository and reorders a
 * pack selection to match that config. addFinder must run during pack-finder registration; it
 * attaches loadPacks, which walks the order list and builds a required pack for each "file/" entry
 * that resolves to a loadable directory. enforceOrder collapses the selection to unique IDs and
 * delegates to the ID-based sort, which config order alone drives.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import com.wellevo.linggango.linggango_tweaks.config.ResourcePackOrderConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.FolderRepositorySource;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraftforge.event.AddPackFindersEvent;

/**
 * Offers the configured {@code file/} packs through a repository source, and keeps the
 * selected packs in the configured order.
 */
public final class RequiredPacks {
    private static final String FILE_PREFIX = "file/";

    private RequiredPacks() {
    }

    public static void addFinder(AddPackFindersEvent event) {
        // Server data packs and other pack types are left alone, so these packs only ever join the
        // client resources repository.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) {
            return;
        }
        event.addRepositorySource(RequiredPacks::loadPacks);
    }

    private static void loadPacks(Consumer<Pack> out) {
        Path packs = Minecraft.m_91087_().m_245161_();
        // Entries without the "file/" prefix are skipped here but still take part in ordering in
        // enforceOrder.
        for (String entry : ResourcePackOrderConfig.order()) {
            if (!entry.startsWith(FILE_PREFIX)) {
                continue;
            }
            String dir = entry.substring(FILE_PREFIX.length());
            // A null supplier for the resolved path skips the entry without adding anything.
            Pack.ResourcesSupplier resources = FolderRepositorySource.m_254985_(packs.resolve(dir), false);
            if (resources == null) {
                continue;
            }
            // The pack keeps the full "file/…" string as its ID, so its ID matches its entry in
            // the order config.
            Pack pack = Pack.m_245429_(entry, Component.m_237113_(dir), true, resources,
                    PackType.CLIENT_RESOURCES, Pack.Position.TOP, PackSource.f_10527_);
            if (pack != null) {
                out.accept(pack);
            }
        }
    }

    /** Reorders the selected packs by the configured pack-ID order (see the ID overload). */
    public static List<Pack> enforceOrder(List<Pack> selection) {
        List<String> order = ResourcePackOrderConfig.order();
        if (order.isEmpty()) {
            return selection;
        }
        // Re-putting a duplicate ID keeps its first position but stores the later pack, so the
        // result has one pack per ID.
        Map<String, Pack> byId = new LinkedHashMap<>();
        for (Pack pack : selection) {
            byId.put(pack.m_10446_(), pack);
        }

        List<Pack> ordered = new ArrayList<>(byId.size());
        for (String id : enforceOrder(List.copyOf(byId.keySet()), order)) {
            ordered.add(byId.get(id));
        }
        return ordered;
    }

    /**
     * Sort core over pack IDs: configured IDs move to their place in {@code order}, and every
     * unconfigured ID trails the nearest preceding configured one (those before any configured
     * ID stay first). Relative order within each group is preserved.
     */
    public static List<String> enforceOrder(List<String> ids, List<String> order) {
        // Worked example: ids [a, X, b, Y, c] with order [Y, X] gives leading [a], followers X→[b]
        // and Y→[c], and the result [a, Y, c, X, b].
        if (order.isEmpty()) {
            return ids;
        }
        List<String> leading = new ArrayList<>();
        Map<String, List<String>> followers = new HashMap<>();
        String headConfigured = null;
        for (String id : ids) {
            if (order.contains(id)) {
                headConfigured = id;
            } else if (headConfigured == null) {
                leading.add(id);
            } else {
                followers.computeIfAbsent(headConfigured, head -> new ArrayList<>()).add(id);
            }
        }

        List<String> ordered = new ArrayList<>(ids.size());
        ordered.addAll(leading);
        Set<String> placed = new HashSet<>();
        for (String id : order) {
            // Order entries absent from ids are dropped, and a repeated order entry is placed only
            // once.
            if (!ids.contains(id) || !placed.add(id)) {
                continue;
            }
            ordered.add(id);
            ordered.addAll(followers.getOrDefault(id, List.of()));
        }
        return ordered;
    }

}
