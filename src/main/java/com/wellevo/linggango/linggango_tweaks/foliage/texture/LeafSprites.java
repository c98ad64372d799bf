package com.wellevo.linggango.linggango_tweaks.foliage.texture;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Atlases;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Sprites;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Source lookup and compositing for the round leaf textures served by {@link GeneratedLeafPack}.
 *
 * <p>Each generated texture takes one square frame of a source leaf texture, tiles it 2x2, and cuts it with the
 * alpha of a round "leafmask" image ({@code betterfoliage:blocks/leafmask_<size>_default}), point-sampled to the
 * tiled size. Generated ids are mapped back to their source textures without parsing the id.</p>
 */
public final class LeafSprites {

    /** Path prefix for every id this generator produces (the namespace is {@code betterfoliage}). */
    public static final String PREFIX = "blocks/bf_leaf_gen_";

    /** Pack-legal (lowercase) characters; everything else collapses to {@code _} so ids stay valid resource locations. */
    private static final Pattern UNSAFE_NAME_CHARS = Pattern.compile("[^a-z0-9_.-]");

    /**
     * Generated id to the real source texture it stands in for. Populated as ids are handed out by
     * {@link #generatedId}, so a pack read can resolve its source without reverse string parsing.
     */
    private static final Map<ResourceLocation, ResourceLocation> SOURCE_BY_GENERATED = new ConcurrentHashMap<>();

    /**
     * Pixels are packed ARGB ints, row-major, width per row.
     */
    private record Mask(int width, int height, int[] pixels) {}

    /**
     * Masks read once per tile size and kept, so compositing never re-reads them. A mask is never modified, so one
     * instance is safely shared across concurrent composites.
     */
    private static final Map<Integer, Optional<Mask>> MASKS = new ConcurrentHashMap<>();

    private LeafSprites() { }

    /** Drop the cached masks so they are re-read on the next composite. */
    public static void clearMasks() {
        MASKS.clear();
    }

    /**
     * The generated id for the source leaf texture {@code sourceTexture}:
     * {@code betterfoliage:blocks/bf_leaf_gen_<ns>_<path>} with unsafe characters replaced by {@code _}. It also
     * registers the reverse mapping so the pack can resolve the id back to its source.
     */
    public static @NonNull ResourceLocation generatedId(@NonNull ResourceLocation sourceTexture) {
        // "namespace_path", squeezed to pack-legal chars, e.g.
        // minecraft:block/oak_leaves -> betterfoliage:blocks/bf_leaf_gen_minecraft_block_oak_leaves
        String name = sourceTexture.m_135827_() + "_" + sourceTexture.m_135815_();
        // Any character outside lowercase letters, digits, underscore, dot and hyphen becomes an
        // underscore, so distinct sources can share one id; the later put then replaces the
        // earlier source.
        String safeName = UNSAFE_NAME_CHARS.matcher(name).replaceAll("_");
        ResourceLocation id = new ResourceLocation("betterfoliage", PREFIX + safeName);
        // Every call re-registers the mapping, so ids remain resolvable after any number of
        // lookups.
        SOURCE_BY_GENERATED.put(id, sourceTexture);
        return id;
    }

    /** The source leaf texture a generated id stands in for, or null if unknown. */
    public static @Nullable ResourceLocation sourceFor(@NonNull ResourceLocation generatedId) {
        return SOURCE_BY_GENERATED.get(generatedId);
    }

    /** Whether the block-atlas texture file for {@code texture} can be found. */
    public static boolean textureExists(@NonNull ResourceLocation texture) {
        return Atlases.find(Atlases.BLOCKS.file(texture)) != null;
    }

    /**
     * The leaf texture for every registered block {@link ModdedLeaves} accepts: its own {@code block/<path>} texture,
     * else the {@code minecraft} texture of the same path, else the texture named by its blockstate/model. Blocks
     * with no existing texture are skipped.
     */
    public static @NonNull List<ResourceLocation> guessedModdedLeafTextures() {
        List<ResourceLocation> out = new ArrayList<>();
        for (Block block : ForgeRegistries.BLOCKS.getValues()) {
            ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
            // Blocks without a registry key or rejected by ModdedLeaves are skipped.
            if (key == null || !ModdedLeaves.isAllowed(key)) continue;
            ResourceLocation own = new ResourceLocation(key.m_135827_(), "block/" + key.m_135815_());
            ResourceLocation vanillaFallback = new ResourceLocation("minecraft", "block/" + key.m_135815_());
            ResourceLocation found = textureExists(own) ? own
                : textureExists(vanillaFallback) ? vanillaFallback
                : guessedTextureFromModel(key); // some leaves name their texture only through blockstate->model
            if (found != null) out.add(found);
        }
        return out;
    }

    /**
     * The leaf texture named by the block's first blockstate variant's model (or that model's parent, when the model
     * itself declares no textures). Real (non-{@code #}) texture slots are tried in the order {@code up}, {@code all},
     * {@code cross}, {@code leaves}, {@code particle}, {@code texture}, then the first one declared. Returns null when
     * the JSON can't be read or the texture doesn't exist.
     */
    private static @Nullable ResourceLocation guessedTextureFromModel(@NonNull ResourceLocation blockKey) {
        JsonObject blockstate = readJson(
                new ResourceLocation(blockKey.m_135827_(), "blockstates/" + blockKey.m_135815_() + ".json"));
        if (blockstate == null) return null;
        // any variant's model is taken as the texture source
        JsonObject variants = blockstate.getAsJsonObject("variants");
        if (variants == null || variants.size() == 0) return null;
        // Only the first variant is read; with a weighted array, its first entry.
        var firstVariant = variants.entrySet().iterator().next().getValue();
        if (firstVariant.isJsonArray()) firstVariant = firstVariant.getAsJsonArray().get(0);
        JsonElement modelName = firstVariant.getAsJsonObject().get("model");
        if (modelName == null) return null;

        JsonObject model = readJson(modelLocation(blockKey, modelName.getAsString()));
        // texture declarations live on the model or its parent
        if (model != null && !model.has("textures")) {
            JsonElement parent = model.get("parent");
            if (parent != null) model = readJson(modelLocation(blockKey, parent.getAsString()));
        }
        if (model == null) return null;
        JsonObject textures = model.getAsJsonObject("textures");
        if (textures == null) return null;

        // collect the real (non-#) references per slot, then pick in priority order
        Map<String, String> realRefs = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : textures.entrySet()) {
            JsonElement value = entry.getValue();
            // Values starting with # refer to other slots, not files, so they are skipped.
            if (!value.isJsonPrimitive() || value.getAsString().startsWith("#")) continue;
            realRefs.put(entry.getKey(), value.getAsString());
        }
        String textureRef = null;
        for (String slot : new String[] {"up", "all", "cross", "leaves", "particle", "texture"}) {
            if (realRefs.containsKey(slot)) { textureRef = realRefs.get(slot); break; }
        }
        if (textureRef == null) {
            if (realRefs.isEmpty()) return null;
            // LinkedHashMap keeps declaration order, so this is the first real slot in the file.
            textureRef = realRefs.values().iterator().next();
        }
        int colon = textureRef.indexOf(':');
        // A reference without a colon takes the block's namespace, for example block/x under mod:y
        // becomes mod:block/x.
        ResourceLocation texture = colon < 0
                ? new ResourceLocation(blockKey.m_135827_(), textureRef)
                : new ResourceLocation(textureRef.substring(0, colon), textureRef.substring(colon + 1));
        return textureExists(texture) ? texture : null;
    }

    /** A model name from blockstate/model JSON ({@code ns:path}) as its model file location. */
    private static @NonNull ResourceLocation modelLocation(@NonNull ResourceLocation blockKey, @NonNull String name) {
        int colon = name.indexOf(':');
        String ns = colon < 0 ? blockKey.m_135827_() : name.substring(0, colon);
        String path = colon < 0 ? name : name.substring(colon + 1);
        return new ResourceLocation(ns, "models/" + path + ".json");
    }

    /** A JSON object resource, or null when absent/unreadable. */
    private static @Nullable JsonObject readJson(@NonNull ResourceLocation location) {
        Resource resource = Atlases.find(location);
        if (resource == null) return null;
        try (InputStream in = resource.m_215507_();
                InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * The round leaf texture for {@code sourceTexture} as PNG bytes, or null if the image can't be read or has an
     * unusable shape. Tiles the first square frame 2x2 and ANDs the point-sampled leaf mask alpha into it.
     */
    public static byte @Nullable [] composite(@NonNull ResourceLocation sourceTexture) throws IOException {
        BufferedImage baseTexture = Sprites.load(Atlases.BLOCKS.file(sourceTexture));
        if (baseTexture == null) return null;
        // only the first square frame of a (possibly animated, vertically stacked) texture is used
        int size = baseTexture.getWidth();
        // The height must be a whole multiple of the width, so 16x48 (three frames) is accepted
        // but 16x20 or a zero width is rejected.
        if (size <= 0 || baseTexture.getHeight() < size || baseTexture.getHeight() % size != 0) return null;
        if (baseTexture.getHeight() != size) baseTexture = baseTexture.getSubimage(0, 0, size, size);
        // For example a 16-pixel frame gives a 32x32 tile and asks for a mask of up to 32.
        int dim = size * 2; // tiling area: 2x2 copies
        Mask mask = leafMask(dim);
        BufferedImage leafTexture = new BufferedImage(dim, dim, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D graphics = leafTexture.createGraphics();
        graphics.drawImage(baseTexture, 0        , 0   , null);
        graphics.drawImage(baseTexture, 0        , size, null);
        graphics.drawImage(baseTexture, size     , 0   , null);
        graphics.drawImage(baseTexture, size     , size, null);
        graphics.dispose();

        // Without a mask the plain 2x2 tile is returned uncut.
        if (mask != null) {
            // A mask shorter than it is wide would index past its pixels, so the texture is
            // dropped.
            if (mask.height() < mask.width()) return null; // the mask is sampled as a square of its width
            int[] pixels = leafTexture.getRGB(0, 0, dim, dim, null, 0, dim);
            int maskWidth = mask.width();
            for (int y = 0; y < dim; y++) {
                // Point sampling: for example maskWidth 16 and dim 32 map y 0..31 to mask rows
                // 0..15, two tile rows per mask row.
                int row = scaleToMask(maskWidth, dim, y) * maskWidth;
                for (int x = 0; x < dim; x++) {
                    int index = y * dim + x;
                    // AND the mask alpha into the pixel's alpha, keeping its colour
                    pixels[index] &= mask.pixels()[row + scaleToMask(maskWidth, dim, x)] & 0xff000000 | 0x00ffffff;
                }
            }
            leafTexture.setRGB(0, 0, dim, dim, pixels, 0, dim);
        }
        return Sprites.toPng(leafTexture);
    }

    /** Mask coordinate for one pixel of the leaf tile: the mask spans the same square, at its own resolution. */
    private static int scaleToMask(int maskWidth, int dim, int i) {
        // Always below maskWidth because i is below dim; the product fits an int for texture-sized
        // values.
        return i * maskWidth / dim;
    }

    /** The cached round-leaf mask for a tile of {@code maxSize}, or null if none found / unreadable. */
    private static @Nullable Mask leafMask(int maxSize) {
        // Keyed by the tile size, so every texture of one size shares one mask.
        return MASKS.computeIfAbsent(maxSize, key -> Optional.ofNullable(loadMask(key))).orElse(null);
    }

    /**
     * The round "leafmask" image ({@code betterfoliage:blocks/leafmask_<size>_default}), or null when none exists.
     * Tries the largest power of two not above {@code maxSize} first, then each smaller power of two down to 4.
     */
    private static @Nullable Mask loadMask(int maxSize) {
        // For example maxSize 48 tries 32, 16, 8 and 4; the bound size > 2 stops before 2.
        for (int size = Integer.highestOneBit(Math.max(maxSize, 1)); size > 2; size /= 2) { // power of two, down to 4
            BufferedImage image = Sprites.load(Atlases.BLOCKS.file(
                    new ResourceLocation("betterfoliage", "blocks/leafmask_" + size + "_default")));
            if (image != null) {
                int width = image.getWidth();
                int height = image.getHeight();
                // The first mask found is returned as is, whatever its actual dimensions.
                return new Mask(width, height, image.getRGB(0, 0, width, height, null, 0, width));
            }
        }
        return null;
    }
}
