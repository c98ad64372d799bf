package com.wellevo.linggango.linggango_tweaks.client.panorama;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.Logger;

/**
 * The pixel menu background, loaded from {@code assets/linggango_tweaks}: one index texture per
 * parallax layer plus a palette strip, stored as raw palette indices so time of day is a palette
 * swap -- {@link #textures} builds one texture per layer per phase.
 * <p>
 * Collision is a mask over the index textures: a texel is solid where the first phase's palette
 * gives it an alpha above 100.
 */
@OnlyIn(Dist.CLIENT)
final class BackdropScene {

    static final String[] LAYERS = {"sky", "clouds", "mountains", "islands", "far", "mid", "near", "fg"};

    static final ResourceLocation STARS = tex("stars");
    static final ResourceLocation SUN_LOW = tex("sun_low");
    static final ResourceLocation SUN_HIGH = tex("sun_high");
    static final ResourceLocation MOON = tex("moon");

    private static final Logger LOGGER = LogUtils.getLogger();

    final int width;
    final int height;
    final int horizon;
    final List<String> phases = new ArrayList<>();
    final float[] speeds = new float[LAYERS.length];
    final byte[][] index = new byte[LAYERS.length][];
    final boolean[][] solid = new boolean[LAYERS.length][];
    /** [layer][phase] -> per-index colors. */
    final int[][][] palette = new int[LAYERS.length][][];
    final JsonObject meta;

    // phase -> one DynamicTexture id per layer, built on demand.
    private final Map<String, ResourceLocation[]> loaded = new HashMap<>();
    // Parsed meta values, keyed by their lookup path.
    private final Map<String, Object> cache = new HashMap<>();

    private BackdropScene(ResourceManager manager) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                open(manager, new ResourceLocation("linggango_tweaks", "backdrop/meta.json")), StandardCharsets.UTF_8)) {
            this.meta = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // Missing keys throw here; load catches the RuntimeException and returns null.
        this.width = meta.get("W").getAsInt();
        this.height = meta.get("H").getAsInt();
        this.horizon = meta.get("HORIZON").getAsInt();
        meta.getAsJsonArray("phases").forEach(e -> phases.add(e.getAsString()));

        final JsonObject speedJson = meta.getAsJsonObject("speeds");
        try (NativeImage pal = read(manager, tex("palettes"))) {
            for (int l = 0; l < LAYERS.length; l++) {
                speeds[l] = speedJson.get(LAYERS[l]).getAsFloat();
                // The palette strip has one row per layer and phase, in the order layer × phase
                // count + phase; its width is the number of palette indices.
                palette[l] = new int[phases.size()][pal.m_84982_()];
                for (int p = 0; p < phases.size(); p++) {
                    for (int i = 0; i < pal.m_84982_(); i++) {
                        palette[l][p][i] = pal.m_84985_(i, l * phases.size() + p);
                    }
                }
                // This must run after palette[l] is filled, because the solid mask reads the first
                // phase's colors.
                loadIndex(manager, l);
            }
        }
    }

    /** Null on any failure: the menu falls back to the panorama rather than crashing the title screen. */
    static BackdropScene load() {
        try {
            return new BackdropScene(Minecraft.m_91087_().m_91098_());
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Could not load the pixel menu background, falling back to the panorama", e);
            return null;
        }
    }

    private void loadIndex(ResourceManager manager, int l) throws IOException {
        try (NativeImage img = read(manager, tex("idx_" + LAYERS[l]))) {
            // The arrays are sized by the meta W×H, not by the image size.
            final byte[] idx = new byte[width * height];
            final boolean[] hit = new boolean[width * height];
            final int tile = img.m_84982_();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The image tiles horizontally by its own width; its height must be at least
                    // H. The low 8 bits are the palette index.
                    final int v = img.m_84985_(x % tile, y) & 0xFF;
                    idx[y * width + x] = (byte) v;
                    // solid where the first phase's color for this index is mostly opaque
                    hit[y * width + x] = (palette[l][0][v] >>> 24) > 100;
                }
            }
            index[l] = idx;
            solid[l] = hit;
        }
    }

    /** Registers (once per phase) and returns that phase's per-layer textures. */
    ResourceLocation[] textures(String phase) {
        ResourceLocation[] ids = loaded.get(phase);
        if (ids != null) return ids;
        // An unknown phase gives -1 here and the palette lookup below throws.
        final int p = phases.indexOf(phase);
        final TextureManager manager = Minecraft.m_91087_().m_91097_();
        ids = new ResourceLocation[LAYERS.length];
        for (int l = 0; l < LAYERS.length; l++) {
            // Each per-layer image goes to its DynamicTexture and is registered under a path
            // unique to phase and layer.
            final NativeImage img = new NativeImage(width, height, false);
            final int[] pal = palette[l][p];
            final byte[] idx = index[l];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    img.m_84988_(x, y, pal[idx[y * width + x] & 0xFF]);
                }
            }
            ids[l] = new ResourceLocation("linggango_tweaks", "backdrop/" + phase + "_" + LAYERS[l]);
            manager.m_118495_(ids[l], new DynamicTexture(img));
        }
        loaded.put(phase, ids);
        return ids;
    }

    /** Drops every loaded phase but the keepers, releasing both the phase list and the GPU textures. */
    void keepOnly(String first, String second) {
        final TextureManager manager = Minecraft.m_91087_().m_91097_();
        // Released textures are also removed from the cache, so a later textures call builds them
        // again.
        loaded.entrySet().removeIf(e -> {
            if (e.getKey().equals(first) || e.getKey().equals(second)) return false;
            for (ResourceLocation id : e.getValue()) manager.m_118513_(id);
            return true;
        });
    }

    void close() {
        // No phase is named by the empty string, so every loaded phase is released.
        keepOnly("", "");
    }

    boolean solid(int layer, int x, int y) {
        if (y < 0 || y >= height) return false;
        // Horizontal wrap: floorMod maps x = -1 to width-1. Rows outside the height are never
        // solid.
        return solid[layer][y * width + Math.floorMod(x, width)];
    }

    float[][] list(String key) {
        // Results are cached under the key; the cast relies on each cache key being used by only
        // one of these lookups.
        return (float[][]) cache.computeIfAbsent(key, k -> {
            final JsonElement e = meta.get(k);
            return e == null ? new float[0][] : rows(e.getAsJsonArray());
        });
    }

    float[][] list(String group, String key) {
        // A missing group or key gives an empty array rather than throwing.
        return (float[][]) cache.computeIfAbsent(group + "/" + key, k -> {
            final JsonObject g = meta.getAsJsonObject(group);
            final JsonElement e = g == null ? null : g.get(key);
            return e == null ? new float[0][] : rows(e.getAsJsonArray());
        });
    }

    int[] ground(String key) {
        return (int[]) cache.computeIfAbsent("ground/" + key, k -> {
            // Unlike list, a missing ground group or key throws here.
            final JsonArray a = meta.getAsJsonObject("ground").getAsJsonArray(key);
            final int[] out = new int[a.size()];
            for (int i = 0; i < out.length; i++) out[i] = a.get(i).getAsInt();
            return out;
        });
    }

    /** A phase's colors may be one hex or a list; this always returns the list. */
    int[] colors(String phase, String key) {
        return (int[]) cache.computeIfAbsent("colors/" + phase + "/" + key, k -> parseColors(phase, key));
    }

    private int[] parseColors(String phase, String key) {
        final JsonElement e = meta.getAsJsonObject("colors").getAsJsonObject(phase).get(key);
        // A single hex string is returned as a one-element list.
        if (e.isJsonPrimitive()) return new int[] {rgb(e.getAsString())};
        final JsonArray a = e.getAsJsonArray();
        final int[] out = new int[a.size()];
        for (int i = 0; i < out.length; i++) out[i] = rgb(a.get(i).getAsString());
        return out;
    }

    private static float[][] rows(JsonArray a) {
        // Tolerate one level of nesting: a single [4,5,9] reads as one row, [[..],[..]] as its rows.
        if (a.size() > 0 && a.get(0).isJsonPrimitive()) {
            final JsonArray wrapped = new JsonArray();
            wrapped.add(a);
            a = wrapped;
        }
        final float[][] out = new float[a.size()][];
        for (int i = 0; i < out.length; i++) {
            final JsonArray row = a.get(i).getAsJsonArray();
            final List<Float> values = new ArrayList<>();
            for (JsonElement v : row) {
                // Numbers are plain values; a string is a marker: "pine" reads as 1, anything else as 0.
                if (v.getAsJsonPrimitive().isNumber()) {
                    values.add(v.getAsFloat());
                } else {
                    // Example: ["pine", 3] reads as [1, 3].
                    values.add(v.getAsString().equals("pine") ? 1f : 0f);
                }
            }
            out[i] = new float[values.size()];
            for (int j = 0; j < out[i].length; j++) out[i][j] = values.get(j);
        }
        return out;
    }

    private static int rgb(String hex) {
        // The leading '#' is dropped and full alpha forced, so "#102030" becomes 0xFF102030.
        return 0xFF000000 | Integer.parseInt(hex.substring(1), 16);
    }

    private static ResourceLocation tex(String name) {
        return new ResourceLocation("linggango_tweaks", "textures/gui/backdrop/" + name + ".png");
    }

    private static InputStream open(ResourceManager manager, ResourceLocation id) throws IOException {
        return manager.m_213713_(id)
                .orElseThrow(() -> new IOException("Missing " + id))
                .m_215507_();
    }

    private static NativeImage read(ResourceManager manager, ResourceLocation id) throws IOException {
        try (InputStream in = open(manager, id)) {
            return NativeImage.m_85058_(in);
        }
    }
}
