// Stand-in for Forge's net.minecraftforge.resource.PathPackResources: only what this project calls.
package net.minecraftforge.resource;

import java.nio.file.Path;

public class PathPackResources extends net.minecraft.server.packs.PathPackResources {
    public PathPackResources(String packId, boolean isBuiltin, Path source) {
        super(packId, isBuiltin, source);
    }
}
