// Stand-in for net.minecraft.server.packs.PathPackResources: only what this project calls.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources implements PackResources {
    private final String name;
    private final Path root;

    public PathPackResources(String name, boolean builtin, Path root) {
        this.name = name;
        this.root = root;
    }

    @Override
    public IoSupplier<InputStream> m_8017_(String... elements) {
        Path file = root.resolve(String.join("/", elements));
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }

    @Override
    public IoSupplier<InputStream> m_214146_(PackType type, ResourceLocation location) {
        String dir = type == PackType.CLIENT_RESOURCES ? "assets" : "data";
        return m_8017_(dir, location.m_135827_(), location.m_135815_());
    }

    /**
     * Lists nothing, unlike the game, which reports each file found under the path.
     */
    @Override
    public void m_8031_(PackType type, String namespace, String path, ResourceOutput output) {
    }

    /**
     * Always empty; the game names the folders under assets or data.
     */
    @Override
    public Set<String> m_5698_(PackType type) {
        return Set.of();
    }

    @Override
    public <T> T m_5550_(MetadataSectionSerializer<T> serializer) {
        return null;
    }

    @Override
    public String m_5542_() {
        return name;
    }

    @Override
    public void close() {
    }
}
