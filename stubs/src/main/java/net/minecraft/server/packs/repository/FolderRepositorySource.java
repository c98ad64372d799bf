// Stand-in for net.minecraft.server.packs.repository.FolderRepositorySource: only what this project calls.
package net.minecraft.server.packs.repository;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.packs.PathPackResources;

public class FolderRepositorySource {
    /** detectPackResources: a folder pack, or null when the path is no folder (zips are not read here). */
    public static Pack.ResourcesSupplier m_254985_(Path path, boolean builtin) {
        return Files.isDirectory(path) ? id -> new PathPackResources(id, builtin, path) : null;
    }
}
