// Stand-in for Forge's ModFileInfo: only what this project and the loader stand-in call. A mod file is
// the classes root (a folder, or a jar opened as a file system) that holds META-INF/mods.toml.
package net.minecraftforge.fml.loading.moddiscovery;

import java.nio.file.Path;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.locating.IModFile;

public class ModFileInfo implements IModFileInfo, IModFile {
    private final Path root;

    public ModFileInfo(Path root) {
        this.root = root;
    }

    @Override
    public IModFile getFile() { return this; }

    public Path getRoot() { return root; }

    @Override
    public Path findResource(String... pathName) {
        Path p = root;
        for (String part : pathName) p = p.resolve(part);
        return p;
    }
}
