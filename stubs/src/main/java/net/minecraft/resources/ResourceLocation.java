// Stand-in for net.minecraft.resources.ResourceLocation: only what this project calls.
package net.minecraft.resources;

import java.util.Objects;

public class ResourceLocation implements Comparable<ResourceLocation> {
    /** withPath */
    public ResourceLocation m_247449_(String path) {
        return new ResourceLocation(m_135827_(), path);
    }
    /** parse (a later name of the String constructor) */
    public static ResourceLocation parse(String id) {
        return new ResourceLocation(id);
    }
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    /** CODEC: the id as a "namespace:path" string. */
    public static final com.mojang.serialization.Codec<ResourceLocation> f_135803_ =
            com.mojang.serialization.Codec.STRING.comapFlatMap(
                    s -> com.mojang.serialization.DataResult.success(new ResourceLocation(s)), ResourceLocation::toString);

    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(String id) {
        // Characters are not checked, while Minecraft throws on invalid ones.
        int colon = id.indexOf(':');
        // ":stone" gets an empty namespace here, while Minecraft reads it as minecraft:stone.
        this.namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        this.path = colon < 0 ? id : id.substring(colon + 1);
    }

    public String m_135827_() {
        return namespace;
    }

    public String m_135815_() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public int compareTo(ResourceLocation other) {
        // Minecraft orders by path first and then by namespace, while this compares the full
        // string.
        return toString().compareTo(other.toString());
    }

    public static ResourceLocation m_135820_(String id) {
        try {
            return new ResourceLocation(id);
        } catch (RuntimeException e) {
            return null;
        }
    }
    /** tryParse, plain name */
    public static ResourceLocation tryParse(String id) {
        return m_135820_(id);
    }
}
