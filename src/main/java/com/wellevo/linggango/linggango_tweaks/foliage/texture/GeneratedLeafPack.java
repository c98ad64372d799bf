/*
 * Serves leaf textures built at runtime to the client through an in-memory resource pack. The
 * repository source wraps one inner PackResources instance. Its listing walks candidate leaf
 * textures, turns each into a generated id with LeafSprites.generatedId, and builds the matching
 * PNGs in parallel. Single lookups go through the same resolve path, but they find a source only
 * after generatedId has handed that id out. Built bytes are cached per pack path until invalidate
 * clears them together with the masks.
 */
package com.wellevo.linggango.linggango_tweaks.foliage.texture;

import com.wellevo.linggango.linggango_tweaks.foliage.Foliage;
import com.mojang.logging.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;
import net.minecraft.server.packs.metadata.pack.PackMetadataSectionSerializer;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.server.packs.resources.IoSupplier;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * A client resource pack generated at runtime that serves round leaf textures on demand.
 *
 * <p>Each texture is composited from its source leaf texture by {@link LeafSprites} and cached by its pack path.
 * The pack is offered at the top position and only answers client resources in its own namespace.</p>
 */
public final class GeneratedLeafPack {

    private static final Logger LOGGER = LogUtils.getLogger();

    private final String namespace;
    private final String packName;
    /**
     * Keyed by full pack path, e.g. textures/blocks/bf_leaf_gen_x.png, not by sprite id;
     * concurrent because the listing resolves entries from parallel threads.
     */
    private final Map<ResourceLocation, byte[]> cache = new ConcurrentHashMap<>();
    private final PackResources resources = new Resources();
    private final RepositorySource repositorySource;

    public GeneratedLeafPack(@NonNull String namespace, @NonNull String packName) {
        this.namespace = namespace;
        this.packName = packName;
        this.repositorySource = consumer -> {
            // The resources factory ignores the id and always hands back the same inner instance,
            // so every open shares one cache.
            Pack pack = Pack.m_245429_(namespace + ":generated", Component.m_237113_(packName), true, id -> resources,
                   PackType.CLIENT_RESOURCES, Pack.Position.TOP, PackSource.f_10528_);
            // When the factory yields no pack, nothing is offered to the consumer.
            if (pack != null) consumer.accept(pack);
        };
    }

    /** The repository source to register for this pack. */
    public @NonNull RepositorySource repositorySource() { return repositorySource; }

    /** Drop the masks and all cached leaf textures so the next lookup regenerates them. */
    public void invalidate() {
        // The generated-to-source mapping in LeafSprites is left intact, so ids handed out earlier
        // still resolve after this.
        cache.clear();
        LeafSprites.clearMasks();
    }

    /** Synthesize (and cache) the leaf texture for {@code location}, or null if it is not one we serve or can't be built. */
    private byte @Nullable [] resolve(@NonNull ResourceLocation location) {
        byte[] cached = cache.get(location);
        if (cached != null) return cached;
        // The source comes only from ids registered by generatedId; any path never handed out,
        // ours or not, yields null here.
        ResourceLocation source = LeafSprites.sourceFor(stripTexturesPrefix(location));
        if (source == null) return null;
        byte[] bytes;
        try {
            bytes = LeafSprites.composite(source);
        } catch (Exception e) {
            // Failures are logged and not cached, so the next lookup tries to build the texture
            // again.
            LOGGER.warn("Foliage: could not build the round leaf texture from {}", source, e);
            return null;
        }
        if (bytes == null) {
            LOGGER.warn("Foliage: could not read {} to build its round leaf texture", source);
            return null;
        }
        cache.put(location, bytes);
        return bytes;
    }

    /** Pack paths carry the {@code textures/} prefix and a {@code .png} suffix; sprite ids carry neither. */
    private static @NonNull ResourceLocation stripTexturesPrefix(@NonNull ResourceLocation location) {
        // For example, textures/blocks/bf_leaf_gen_x.png becomes blocks/bf_leaf_gen_x, and the
        // namespace is kept.
        String path = location.m_135815_();
        if (path.startsWith("textures/")) path = path.substring("textures/".length());
        if (path.endsWith(".png")) path = path.substring(0, path.length() - ".png".length());
        return new ResourceLocation(location.m_135827_(), path);
    }

    private final class Resources implements PackResources {

        /**
         * Returns null for every request of this kind; this pack only serves content through the
         * typed lookup and the listing.
         */
        @Override public @Nullable IoSupplier<InputStream> m_8017_(String @NonNull ... elements) { return null; }

        @Override public @Nullable IoSupplier<InputStream> m_214146_(@NonNull PackType type, @NonNull ResourceLocation location) {
            // The namespace is not checked here; resolve only answers locations whose source
            // mapping exists.
            if (type != PackType.CLIENT_RESOURCES) return null;
            byte[] bytes = resolve(location);
            return bytes == null ? null : () -> new ByteArrayInputStream(bytes);
        }

        @Override public void m_8031_(@NonNull PackType type, @NonNull String ns, @NonNull String path, ResourceOutput output) {
            if (type != PackType.CLIENT_RESOURCES || !ns.equals(namespace)) return;
            String ourPrefix = "textures/blocks/bf_leaf_gen_";
            // Continues only when the listed path is a prefix of our own prefix, such as
            // "textures" or "textures/blocks"; "textures/item" returns with no output.
            if (!ourPrefix.startsWith(path)) return;
            List<ResourceLocation> candidates = LeafSprites.guessedModdedLeafTextures();
            // The modded list is a fresh ArrayList, so appending the vanilla overlays to it is
            // allowed.
            candidates.addAll(Foliage.vanillaLeafOverlayTextures());
            List<ResourceLocation> wanted = new ArrayList<>(candidates.size());
            for (ResourceLocation sourceTexture : candidates) {
                // generatedId also records the reverse mapping, which resolve needs before it can
                // build this entry.
                ResourceLocation generatedId = LeafSprites.generatedId(sourceTexture);
                // Reverses stripTexturesPrefix, so blocks/bf_leaf_gen_a becomes
                // textures/blocks/bf_leaf_gen_a.png.
                String resourcePath = "textures/" + generatedId.m_135815_() + ".png";
                if (resourcePath.startsWith(path))
                    wanted.add(new ResourceLocation(generatedId.m_135827_(), resourcePath));
            }
            // Resolves in parallel, and the concurrent cache is what lets several threads reach
            // it; toList keeps encounter order, so built.get(i) pairs with wanted.get(i).
            List<byte[]> built = wanted.parallelStream().map(GeneratedLeafPack.this::resolve).toList();
            for (int i = 0; i < wanted.size(); i++) {
                byte[] bytes = built.get(i);
                // Entries that failed to build are skipped, and each supplier opens a fresh stream
                // over the same cached array.
                if (bytes != null) output.accept(wanted.get(i), () -> new ByteArrayInputStream(bytes));
            }
        }

        @Override public @NonNull Set<String> m_5698_(@NonNull PackType type) {
            return type == PackType.CLIENT_RESOURCES ? Set.of(namespace) : Set.of();
        }

        @Override public <T> @Nullable T m_5550_(@NonNull MetadataSectionSerializer<T> serializer) {
            // Metadata is built here, not read from a file, using packName as the description and
            // the fixed number 15.
            if (serializer instanceof PackMetadataSectionSerializer)
                return (T) new PackMetadataSection(Component.m_237113_(packName), 15);
            return null;
        }

        @Override public @NonNull String m_5542_() { return packName; }

        /**
         * Nothing to release, because the cache belongs to the outer pack and outlives each open.
         */
        @Override public void close() { }
    }
}
