// Stand-in for net.minecraft.world.level.storage.LevelStorageSource: only what this project calls.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;

/**
 * No directory lock is taken or released, validateAndCreateAccess checks nothing, saveDataTag
 * writes nothing and the summary is always null, unlike Minecraft.
 */
public class LevelStorageSource {
    private final Path baseDir;

    public LevelStorageSource(Path baseDir) {
        this.baseDir = baseDir;
    }

    public Path m_78257_() {
        return baseDir;
    }

    public LevelStorageAccess createAccess(String levelId) throws IOException {
        return new LevelStorageAccess(baseDir.resolve(levelId));
    }

    public LevelStorageAccess validateAndCreateAccess(String levelId) throws IOException {
        return createAccess(levelId);
    }

    public record LevelDirectory(Path f_230850_) {
    }

    public static class LevelStorageAccess implements AutoCloseable {
        private final Path levelDirectory;

        public LevelStorageAccess(Path levelDirectory) {
            this.levelDirectory = levelDirectory;
        }

        public Path m_78283_(LevelResource resource) {
            return levelDirectory.resolve(resource.id);
        }

        public LevelSummary m_78308_() {
            return null;
        }

        public void saveDataTag(RegistryAccess registryAccess, WorldData worldData, CompoundTag hostPlayerNBT) {
        }

        @Override
        public void close() throws IOException {
        }
    }
}
