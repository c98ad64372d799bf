package com.wellevo.linggango.linggango_tweaks.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Rotating text lines read by section from texts/loading_lines.txt.
 * Lines are shown in a random rotation so repeats stay rare, and an
 * empty section falls back to the caller's line silently.
 */
@OnlyIn(Dist.CLIENT)
final class LoadingLines {
    private static final ResourceLocation FILE =
        new ResourceLocation("linggango_tweaks", "texts/loading_lines.txt");

    /** one line holds the screen this long before rotating */
    private static final long LINE_MS = 2600L;

    private static Map<String, List<String>> sections;
    private static String section;
    private static int index = -1;
    private static long since;
    private static long readAt;

    private LoadingLines() {}

    /** current line of a section, or the fallback while the file has none */
    static String text(String wanted, String fallback, long now) {
        List<String> lines = lines(wanted);
        if (lines.isEmpty()) return fallback;
        if (!wanted.equals(section) || index < 0 || index >= lines.size()) {
            section = wanted;
            // Entering a section, or an index left out of range by a shorter list, starts at a
            // random line.
            index = ThreadLocalRandom.current().nextInt(lines.size());
            since = now;
        } else if (now - since >= LINE_MS) {
            // replacement draw never repeats the line on screen
            index = lines.size() > 1
                ? (index + 1 + ThreadLocalRandom.current().nextInt(lines.size() - 1)) % lines.size()
                : 0;
            since = now;
        }
        return lines.get(index);
    }

    private static List<String> lines(String wanted) {
        // The file is read lazily and only kept once it yields at least one section.
        if (sections == null) {
            long now = System.currentTimeMillis();
            if (now - readAt < 1000L) return List.of(); // retry reading at most once a second
            readAt = now;
            Map<String, List<String>> read = new HashMap<>();
            try (BufferedReader reader = Minecraft.m_91087_().m_91098_().m_215597_(FILE)) {
                List<String> current = null;
                for (String raw; (raw = reader.readLine()) != null; ) {
                    String line = raw.strip();
                    if (line.isEmpty()) continue;
                    if (line.startsWith("[") && line.endsWith("]")) {
                        // A repeated header appends to the same section instead of replacing it.
                        current = read.computeIfAbsent(line.substring(1, line.length() - 1).strip(), s -> new ArrayList<>());
                    } else if (current != null) {
                        // Lines before the first header belong to no section and are dropped.
                        current.add(line);
                    }
                }
            } catch (IOException | RuntimeException e) {
                // A partial read is discarded so a failing file never leaves half its sections.
                read.clear();
            }
            if (read.isEmpty()) return List.of();
            sections = read;
        }
        return sections.getOrDefault(wanted, List.of());
    }
}
