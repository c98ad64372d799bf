package strm.emfcompat.core;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;

/**
 * Saved poses per entity: one set put straight on the entity, and sets kept per source (the mod or
 * animation that posed it). Entries of entities that left the level are swept by their users.
 */
public final class PoseManager {

    /**
     * Reads here need no outside lock, because both maps are concurrent.
     */
    public static final Map<UUID, SavedPoses> entitySavedPoses = new ConcurrentHashMap<>();
    public static final Map<UUID, Map<String, SavedPoses>> entitySavedPosesBySource = new ConcurrentHashMap<>();

    private PoseManager() {
    }

    /** The entity's own saved poses, else those of any source that posed it, else null. */
    public static @Nullable SavedPoses getSavedPoses(UUID uuid) {
        // A set put straight on the entity wins over any per-source set.
        SavedPoses direct = entitySavedPoses.get(uuid);
        if (direct != null) return direct;
        Map<String, SavedPoses> bySource = entitySavedPosesBySource.get(uuid);
        if (bySource == null) return null;
        // With several sources, the one returned follows map iteration order, which is not fixed.
        for (SavedPoses poses : bySource.values()) {
            if (poses != null) return poses;
        }
        return null;
    }

    public static boolean hasAnyPose(UUID uuid) {
        // True when either map holds poses for the entity.
        return getSavedPoses(uuid) != null;
    }
}
