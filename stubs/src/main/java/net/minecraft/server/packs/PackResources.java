// Stand-in for net.minecraft.server.packs.PackResources: only what this project calls.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends AutoCloseable {
    /** getRootResource */
    IoSupplier<InputStream> m_8017_(String... elements);

    /** getResource */
    IoSupplier<InputStream> m_214146_(PackType type, ResourceLocation location);

    /** listResources */
    void m_8031_(PackType type, String namespace, String path, ResourceOutput output);

    /** getNamespaces */
    Set<String> m_5698_(PackType type);

    /** getMetadataSection */
    <T> T m_5550_(MetadataSectionSerializer<T> serializer) throws java.io.IOException;

    /** packId */
    String m_5542_();

    @Override
    void close();

    @FunctionalInterface
    interface ResourceOutput extends BiConsumer<ResourceLocation, IoSupplier<InputStream>> {
    }
}
